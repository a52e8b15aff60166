/*
 * Runs the check-in page of member 2 against seeded check-in rows. seedCheckIn stores a row at
 * 9:00 local time on a given day, marked reads the DPCManager month grid for a day's mark, and
 * points reads the member's points. The tests check the labels, toasts, marks and stored points
 * before and after the check-in button is tapped.
 */
package com.pelteria.module.signin;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.Screen;
import com.pelteria.general.General;
import com.pelteria.view.signin.DPCManager;
import com.pelteria.view.signin.DPInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J38: the month's check-ins on the calendar; a check-in once a day with its points. */
public class SignInActivityTest extends ServerTest {

    @Test
    public void checkInMarksTodayOnceWithPoints() {
        login("2");
        LocalDate today = LocalDate.now();
        // The first of the month is seeded only when it is not today, so today starts unchecked;
        // on the 1st the earlier day is expected unmarked.
        LocalDate earlier = today.withDayOfMonth(1);
        if (!earlier.equals(today)) seedCheckIn(earlier);
        // A row from last month is not marked in that month's grid, so only the current month's
        // check-ins are expected to show.
        seedCheckIn(today.minusMonths(1));
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitUntil(() -> "今日未签到".equals(Screen.text(a, R.id.tv_sign)));
        assertEquals("我要签到", Screen.text(a, R.id.qiandao_btn));
        assertEquals(!earlier.equals(today), marked(earlier));
        assertFalse(marked(today));
        assertFalse(marked(today.minusMonths(1)));

        a.findViewById(R.id.qiandao_btn).performClick();
        waitUntil(() -> "今日已签到".equals(Screen.text(a, R.id.tv_sign)));
        assertEquals("签到成功，获得10金条", Screen.toast());
        assertEquals("已签到", Screen.text(a, R.id.qiandao_btn));
        assertTrue(marked(today));
        assertTrue(General.isSign);
        // A check-in adds 10 points: 1500 + 10 = 1510.
        assertEquals(1510, points());

        // Once a day: the second tap is turned down.
        a.findViewById(R.id.qiandao_btn).performClick();
        assertEquals("您今日已签到！", Screen.toast());
        idle();
        assertEquals(1510, points());
    }

    @Test
    public void serverRefusesASecondCheckInTheSameDay() {
        login("2");
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitUntil(() -> "我要签到".equals(Screen.text(a, R.id.qiandao_btn)));
        // Checked in meanwhile on another device.
        seedCheckIn(LocalDate.now());
        a.findViewById(R.id.qiandao_btn).performClick();
        waitUntil(() -> "您今日已签到！".equals(Screen.toast()));
        assertEquals(1500, points());
        assertEquals(1, server.store().where("checkIns", "memberId", "2").size());
    }

    private boolean marked(LocalDate day) {
        // Weeks of the grid can hold null cells, which are skipped; a day matches when strG equals
        // its day of month as text, and its isDecorBG is the mark.
        for (DPInfo[] week : DPCManager.getInstance().obtainDPInfo(day.getYear(), day.getMonthValue())) {
            for (DPInfo d : week) {
                if (d != null && d.strG.equals(String.valueOf(day.getDayOfMonth()))) return d.isDecorBG;
            }
        }
        // A day missing from its month's grid fails with an AssertionError.
        throw new AssertionError("no such day " + day);
    }

    private void seedCheckIn(LocalDate day) {
        JsonObject c = new JsonObject();
        c.addProperty("memberId", 2);
        c.addProperty("name", "每日签到");
        c.addProperty("intergration", 10);
        c.addProperty("growth", 5);
        c.addProperty("type", 0);
        // 9:00 on the given day is turned into epoch milliseconds in the system time zone.
        c.addProperty("createTime", day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        server.store().insert("checkIns", c);
    }

    private long points() {
        return server.store().find("members", "id", "2").get("integration").getAsLong();
    }
}
