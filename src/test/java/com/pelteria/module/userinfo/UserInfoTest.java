/*
 * Runs the profile page and the member centre against member 2's row in the server's store.
 * Nickname, gender and birthday are set through their dialogs; the avatar goes from
 * PhotoPickerActivity through CutImageActivity to an upload, each result handed back to
 * UserInfoActivity by hand. Gallery answers the picker's media queries with the one picture that
 * galleryPicture writes and registers. The checks read the page, the store's member and upload
 * rows and the General fields.
 */
package com.pelteria.module.userinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelteria.MediaStoreFake;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.general.General;
import com.pelteria.login.ProgressWebViewActivity;
import com.pelteria.util.takePhoto.activity.CutImageActivity;
import com.pelteria.util.takePhoto.activity.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static com.pelteria.module.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends ServerTest {

    private JsonObject member() {
        return server.store().find("members", "id", 2);
    }

    /**
     * Searches depth first and returns the first EditText found, or null when the view tree holds
     * none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The media store: lists the one picture. */
    public static class Gallery extends MediaStoreFake {
        /**
         * Read by query, so it must be set before the provider is queried.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            MatrixCursor.RowBuilder r = c.newRow();
            for (String col : projection) {
                r.add(MediaStore.Images.Media.DATA.equals(col) ? picture.getAbsolutePath()
                        : MediaStore.Images.Media.DISPLAY_NAME.equals(col) ? picture.getName() : (Object) 1767240000L);
            }
            return c;
        }
    }

    /** A picture in the gallery, as the media store lists it. */
    private File galleryPicture() throws Exception {
        // A 400 × 300 blue JPEG at quality 90 is written under the camera folder, then Gallery is
        // registered under MediaStore.AUTHORITY so media store queries reach it.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File f = new File(dir, "IMG_20260101_120000.jpg");
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.picture = f;
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        return f;
    }

    @Test
    public void profileEditedSavedAndReadBackWithAnUploadedAvatar() throws Exception {
        login("2");
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitUntil(() -> "张三".equals(text(u, R.id.tv_name)));
        assertEquals("女", text(u, R.id.tv_sex));

        // Nickname, gender and birthday through their dialogs.
        u.findViewById(R.id.tv_name).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(name.getWindow().getDecorView()).setText("李四");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper after the positive button lets the new nickname reach tv_name
        // before the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        u.findViewById(R.id.tv_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        u.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the label reads 1990-05-20.
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李四", text(u, R.id.tv_name));
        assertEquals("男", text(u, R.id.tv_sex));
        assertEquals("1990-05-20", text(u, R.id.tv_birthday));

        // Avatar: the picker, then the crop, then the upload.
        File picture = galleryPicture();
        u.findViewById(R.id.img_head).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photopicker_grid);
        // The grid holds the camera tile at position 0 and the picture at 1; tapping 1 ends the
        // picker with RESULT_OK and the path in select_result.
        assertEquals(2, count(grid)); // the camera tile and the picture
        row(grid, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(picture.getAbsolutePath(), picked.getStringArrayListExtra("select_result").get(0));

        // The picker's result is handed back by hand, and the page then starts CutImageActivity
        // for a result.
        shadowOf(u).receiveResult(toPicker.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult toCut = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(CutImageActivity.class.getName(), toCut.intent.getComponent().getClassName());
        CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, toCut.intent).setup().get();
        cut.findViewById(R.id.activity_cut_image_okBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        Intent cropped = shadowOf(cut).getResultIntent();
        File croppedFile = new File(cropped.getStringArrayListExtra(CutImageActivity.RESULT_PATH).get(0));
        assertTrue(croppedFile.length() > 0);

        // Handing back the crop result starts the upload of the cropped file.
        shadowOf(u).receiveResult(toCut.intent, Activity.RESULT_OK, cropped);
        waitUntil(() -> "头像上传成功！".equals(toast()));
        JsonObject upload = server.store().table("uploads").get(0);
        // The stored upload is Base64; its decoded length equals the cropped file's length, so the
        // whole file was sent.
        assertEquals(croppedFile.length(), Base64.getDecoder().decode(upload.get("bytes").getAsString()).length);

        u.findViewById(R.id.btn_save).performClick();
        waitUntil(u::isFinishing);
        assertEquals("修改成功", toast());
        // The avatar URL is the server URL, then profile/upload/, then the stored upload name; it
        // must be saved on the member and in General.
        String icon = server.url() + "profile/upload/" + upload.get("name").getAsString();
        assertEquals(icon, member().get("icon").getAsString());
        assertEquals(icon, General.usericon);
        assertEquals("李四", General.username);

        // A fresh page must read the saved nickname, gender and birthday back from the server.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitUntil(() -> "李四".equals(text(again, R.id.tv_name)));
        assertEquals("男", text(again, R.id.tv_sex));
        assertEquals("1990-05-20", text(again, R.id.tv_birthday));
    }

    @Test
    public void saveAfterAFailedFetchSendsTheForm() {
        login("2");
        JsonObject m = member();
        // With member 2 gone the page's fetch fails with a toast; the row is then added back so
        // the save can succeed.
        server.store().remove("members", m);
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitUntil(() -> toast() != null); // the fetch fails
        server.store().table("members").add(m);
        u.findViewById(R.id.tv_name).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(name.getWindow().getDecorView()).setText("李四");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        u.findViewById(R.id.btn_save).performClick();
        waitUntil(u::isFinishing);
        // The save sends the edited nickname even though the first fetch failed.
        assertEquals("李四", member().get("nickname").getAsString());
    }

    @Test
    public void memberCentreShowsGrowthLevelAndTasksAndOpensTheRules() {
        login("2");
        MemberCenterActivity m = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        RecyclerView tasks = m.findViewById(R.id.taskList);
        // The page is read only after all four tasks are listed.
        waitUntil(() -> count(tasks) == 4);
        assertEquals("会员中心", text(m, R.id.title));
        assertEquals("张三", text(m, R.id.member_name));
        assertEquals("成长值1200", text(m, R.id.member_growth));
        // 1200 is within 白银会员 (1000 to 2999).
        assertEquals("1000", text(m, R.id.tv_level_min));
        assertEquals("2999", text(m, R.id.tv_level_max));
        assertEquals("每日签到", text(row(tasks, 0), R.id.growth_name));
        assertEquals("+5成长值", text(row(tasks, 0), R.id.growth_num));

        m.findViewById(R.id.btn2).performClick();
        Intent rules = shadowOf(m).getNextStartedActivity();
        assertEquals(ProgressWebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("会员规则", rules.getStringExtra("title"));
        ProgressWebViewActivity page = Robolectric.buildActivity(ProgressWebViewActivity.class, rules).setup().get();
        assertEquals("会员规则", text(page, R.id.title));

        m.findViewById(R.id.tv_btn_buy).performClick();
        // The buy button finishes the page with result code 1000.
        assertEquals(1000, shadowOf(m).getResultCode());
        assertTrue(m.isFinishing());
    }
}
