/*
 * Robolectric tests of the update offered when MainActivity starts, run against the server that
 * ServerTest provides. updateDialog() sets General.isfirst, starts the activity, waits for the
 * dialog with the sj button and checks its text, and each test then taps sj. An optional update
 * closes the dialog and downloads until a toast reports it done, while one made forced on the
 * server's record shows a FileProgressDialog instead. Every path must leave no zdjpapp.apk in
 * external storage.
 */
package com.pelteria.update;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.general.General;
import com.pelteria.mian.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: getUpdate on start shows the update dialog; the download runs and the install check turns it down. */
public class UpdateTest extends ServerTest {

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private Dialog updateDialog() {
        General.isfirst = true;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait is for the sj button, not just any dialog, so a dialog without that button does
        // not end it and the dialog taken next is the update one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sj) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("1.1版本更新", text(d, R.id.tv_title));
        // sizeReadUnderACommaLocale reaches this check under Locale.GERMANY, where the decimal
        // comma is the default, so the size must still come out as 1.5 with a point.
        assertEquals("更新大小：1.5M", text(d, R.id.size));
        assertEquals("修复已知问题\n优化购物车与结算体验\n新增每日签到", text(d, R.id.tv_msg));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab_menu_setting_partner).getVisibility());
        return d;
    }

    private static File apk() {
        return new File(Environment.getExternalStorageDirectory(), "zdjpapp.apk");
    }

    /** Whether the system installer was asked to install a package. */
    private static boolean installStarted() {
        // getNextStartedActivity removes each intent it returns, so the loop drains every activity
        // started so far and a second call afterwards finds none.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void newerVersionDownloadsInBackgroundAndIsTurnedDown() {
        Dialog d = updateDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancle).getVisibility());
        d.findViewById(R.id.sj).performClick();
        assertFalse(d.isShowing());
        waitUntil(() -> "新版本下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The downloaded file is not this app: it is deleted and nothing is installed.
        assertFalse(apk().exists());
        assertFalse(installStarted());
    }

    @Test
    public void forcedUpdateShowsProgressThenIsTurnedDown() {
        // The record is changed before updateDialog() starts the activity, so the update offered
        // is forced.
        server.store().find("appUpdates", "id", 1).addProperty("forced", "true");
        Dialog d = updateDialog();
        assertEquals(View.INVISIBLE, d.findViewById(R.id.cancle).getVisibility());
        d.findViewById(R.id.sj).performClick();
        final FileProgressDialog progress = (FileProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        // 1024 * 1024 = 1,048,576, so a max above that rules out a 0 to 100 percent scale for the
        // download.
        assertTrue(progress.getMax() > 1024 * 1024);
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(apk().exists());
        assertFalse(installStarted());
    }

    @Test
    public void sizeReadUnderACommaLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            updateDialog();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void forcedDownloadCutOffClosesProgressAndOffersTheUpdateAgain() {
        server.store().find("appUpdates", "id", 1).addProperty("forced", "true");
        Dialog d = updateDialog();
        // The server stops only after the dialog is up, so the update info has already arrived and
        // only the download fails.
        server.stop(); // the network drops
        d.findViewById(R.id.sj).performClick();
        final FileProgressDialog progress = (FileProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        // The update is offered again: a showing dialog with the sj button, other than the
        // progress dialog.
        assertTrue(again != progress && again.isShowing() && again.findViewById(R.id.sj) != null);
        assertFalse(apk().exists());
    }
}
