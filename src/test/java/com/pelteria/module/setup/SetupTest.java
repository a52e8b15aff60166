/*
 * Covers the phone change and the settings page of member 2 against the server's store. The phone
 * test asks for a code, types the code the store recorded for the new number and checks the number
 * in memory, preferences and the member row. The failure test stops the server before the request.
 * The settings test seeds a cache file, clears it, follows two entries and logs out while a
 * MainActivity stays open.
 */
package com.pelteria.module.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.general.General;
import com.pelteria.login.LoginActivity;
import com.pelteria.mian.MainActivity;
import com.pelteria.module.userinfo.UserInfoActivity;
import com.pelteria.util.dialog.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 change phone and J5 settings. */
public class SetupTest extends ServerTest {

    /**
     * The view under id is cast to TextView, so an id of any other view type throws
     * ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changePhoneWithSmsCode() {
        login("2");
        ModifyPhoneActivity a = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        assertEquals("修改手机号", text(a, R.id.title));
        // The page is used only after the store holds a token and pending work has run.
        waitUntil(() -> !server.store().table("tokens").isEmpty());
        idle();
        ((TextView) a.findViewById(R.id.login_edt_phone)).setText("13700000002");
        a.findViewById(R.id.getyzm).performClick();
        waitUntil(() -> "验证码发送成功,请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        ((TextView) a.findViewById(R.id.login_edt_yzm)).setText(server.store().smsCodes.get("13700000002"));
        a.findViewById(R.id.login_img_logbtn).performClick();
        waitUntil(a::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // A changed number must reach the General field, the USER_PHONE preference in SETTING_INFO
        // and the member row.
        assertEquals("13700000002", General.userphone);
        assertEquals("13700000002", RuntimeEnvironment.getApplication()
                .getSharedPreferences("SETTING_INFO", Context.MODE_PRIVATE).getString("USER_PHONE", null));
        assertEquals("13700000002", server.store().find("members", "id", 2).get("phone").getAsString());
    }

    @Test
    public void failedCodeRequestOffersResend() {
        login("2");
        ModifyPhoneActivity a = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        waitUntil(() -> !server.store().table("tokens").isEmpty());
        idle();
        // With the server stopped, the code request fails: the countdown stays hidden and resend
        // shows.
        server.stop(); // the network drops
        ((TextView) a.findViewById(R.id.login_edt_phone)).setText("13700000002");
        a.findViewById(R.id.getyzm).performClick();
        waitUntil(() -> "验证码发送失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.count_txt).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.resend).getVisibility());
    }

    @Test
    public void settingsShowAndClearCacheOpenEntriesAndLogOut() throws Exception {
        login("2");
        // A 2048-byte file under the external cache's img folder shows as 2048 / 1024 = 2.00KB.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "img/cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SetupActivity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals("设置", text(a, R.id.title));
        assertEquals("2.00KB", text(a, R.id.tv_cache));
        // The server has a newer version: the red dot shows.
        waitUntil(() -> a.findViewById(R.id.iv_update_now).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.ll_cache).performClick();
        // The positive button of the confirmation clears the cache; after idle the label reads 0B
        // and the file is gone.
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0B", text(a, R.id.tv_cache));
        assertFalse(cached.exists());

        a.findViewById(R.id.ll_grxx).performClick();
        // Each entry's click is checked through the next started intent, which is then read off
        // the queue.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_phone).performClick();
        assertEquals(ModifyPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A MainActivity built before the logout lets the test check that an already open main
        // page reacts to it.
        login("2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_out).performClick();
        // The confirm button is reached through the app AlertDialog's static btn_pos field and not
        // through a dialog instance.
        AlertDialog.btn_pos.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Logout must remove USER_ID from SETTING_INFO and finish the settings page after starting
        // LoginActivity.
        assertNull(RuntimeEnvironment.getApplication()
                .getSharedPreferences("SETTING_INFO", Context.MODE_PRIVATE).getString("USER_ID", null));
        // Back on the MainActivity still open, the cart now asks for a login.
        main.findViewById(R.id.ly_tab_menu_buycar).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), next(main));
    }
}
