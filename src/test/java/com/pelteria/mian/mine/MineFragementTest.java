/*
 * Checks the Mine tab of MainActivity: the header filled from the member's server data, the
 * birthday coupon popup, and a getuser reply that arrives after the activity is destroyed. Tests
 * edit member 2's record in the server store before login so that the app reads the changed
 * birthday. A birthday falling today shows the popup and grants coupon 90; one ten days back shows
 * neither. openMine taps the Mine tab and waits for the balance text.
 */
package com.pelteria.mian.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.mian.MainActivity;
import com.pelteria.util.dialog.BaseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the Mine tab's header from getuser, and the birthday coupon popup. */
public class MineFragementTest extends ServerTest {

    private Activity openMine() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ly_tab_menu_mine).performClick();
        // The balance view can be absent until the Mine fragment is inflated, hence the null check
        // before reading it.
        waitUntil(() -> activity.findViewById(R.id.tv_balance) != null
                && "268.50".equals(text(activity, R.id.tv_balance)));
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void headerFromServerAndBirthdayCouponWithinTheWeek() {
        JsonObject member = server.store().find("members", "id", "2");
        // Keeps today's month and day but in an earlier year, so only month and day can match.
        member.addProperty("birthday", LocalDate.now().withYear(1992).toString());
        login("2");
        // Usable coupons before the visit (the birthday gift comes after the header is filled).
        int owned = 0;
        // Counts the coupons held before the visit that are unused (useStatus 0) and not expired
        // by endTime in epoch millis; the birthday gift added later is not among them.
        long now = System.currentTimeMillis();
        for (JsonObject c : server.store().where("memberCoupons", "memberId", "2")) {
            JsonObject coupon = server.store().find("coupons", "id", c.get("couponId").getAsString());
            if (c.get("useStatus").getAsInt() == 0 && coupon.get("endTime").getAsLong() >= now) owned++;
        }
        Activity activity = openMine();

        assertEquals("张三", text(activity, R.id.txt_username));
        assertEquals("1500", text(activity, R.id.tv_integral));
        assertEquals("白银会员", text(activity, R.id.txt_level));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_level).getVisibility());
        // The header count equals the pre-visit count, so it was read before the gift was granted.
        assertEquals(String.valueOf(owned), text(activity, R.id.tv_coupon));

        // On the birthday the member's level gift coupon pops up, and the member owns it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
        // The popup comes after the header is filled, so the test waits until the latest dialog is
        // a showing BaseDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        JsonObject gift = server.store().find("coupons", "id", "90");
        assertEquals(gift.get("name").getAsString(), ((TextView) dialog.findViewById(R.id.coupon_name)).getText().toString());
        // Amount and minimum spend are rounded to whole numbers, e.g. an amount of 20.0 shows as
        // 20 and a minPoint of 100.0 as 满100可用.
        assertEquals(String.valueOf(Math.round(gift.get("amount").getAsDouble())),
                ((TextView) dialog.findViewById(R.id.coupon_amount)).getText().toString());
        assertEquals("满" + Math.round(gift.get("minPoint").getAsDouble()) + "可用",
                ((TextView) dialog.findViewById(R.id.coupon_minPoint)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_time)).getText().toString().contains(" 至 "));
        // Searches the member's coupons for coupon 90 to prove the gift was granted, not just
        // displayed.
        boolean got = false;
        for (JsonObject c : server.store().where("memberCoupons", "memberId", "2")) {
            got |= "90".equals(c.get("couponId").getAsString());
        }
        assertTrue(got);
        // The cancel area dismisses the dialog.
        dialog.findViewById(R.id.rl_cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noBirthdayPopupOutsideTheWeek() {
        JsonObject member = server.store().find("members", "id", "2");
        // Ten days before today, moved to the earlier year, lies outside the popup window.
        member.addProperty("birthday", LocalDate.now().minusDays(10).withYear(1992).toString());
        login("2");
        openMine();
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof BaseDialog);
        // No birthday-coupon entry in the server log means no coupon was granted either.
        assertTrue(server.store().log.stream().noneMatch(l -> l.startsWith("birthday coupon")));
    }

    @Test
    public void replyAfterTheScreenClosedIsDropped() {
        login("2");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Inside the block only the main looper is idled, so the request goes out but the reply
        // cannot come until the lock is released after destroy.
        synchronized (server.store()) { // the server answers getuser once the screen is gone
            c.get().findViewById(R.id.ly_tab_menu_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            c.pause().stop().destroy();
        }
        // The test has no assertion; it passes as long as handling the late reply throws nothing.
        idle(); // the late reply is handled without the fragment's context
    }
}
