/*
 * Robolectric tests of ChooseFileActivity against a fake media store. Before each test DeviceFiles
 * is registered as the "media" content provider; it holds six fixed paths and answers each query
 * with those ending in the queried extension. open() starts the activity with the lx and cz extras
 * and runs it through setup, and names() reads the file names the RecyclerView shows. The tests
 * tick rows, press queren, and read either the toast or the result intent's "file" list. With lx
 * "0" the list holds the Word files and two ticks are refused; with lx "1" it holds the pdf, jpg
 * and mp4, and a new tick replaces the old one.
 */
package com.pelteria.util.chooseFile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelteria.MediaStoreFake;
import com.pelteria.R;
import com.pelteria.module.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40: the device's files of the asked types, ticked and returned. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileActivityTest {

    /** The device's media store: these files, answering the "_data like '%.ext'" queries. */
    public static class DeviceFiles extends MediaStoreFake {
        /**
         * A path at index i is served with _ID i + 1 and SIZE 2048 * (i + 1), so photo.jpg, at
         * index 2, has id 3 and size 6144.
         */
        static final String[] PATHS = {"/sdcard/Download/报价单.docx", "/sdcard/Download/合同.doc",
                "/sdcard/DCIM/photo.jpg", "/sdcard/Download/说明.pdf", "/sdcard/Movies/clip.mp4", "/sdcard/Music/song.mp3"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // Only the first argument is used; the selection text is ignored. "%.docx" becomes
            // ".docx", and endsWith then keeps 报价单.docx alone, since 合同.doc does not end with it.
            String suffix = args[0].substring(1);
            for (int i = 0; i < PATHS.length; i++) {
                if (!PATHS[i].endsWith(suffix)) continue;
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    // Columns other than these three stay null in the row.
                    if (MediaStore.Files.FileColumns._ID.equals(projection[k])) row[k] = i + 1;
                    else if (MediaStore.Files.FileColumns.DATA.equals(projection[k])) row[k] = PATHS[i];
                    else if (MediaStore.Files.FileColumns.SIZE.equals(projection[k])) row[k] = 2048 * (i + 1);
                }
                c.addRow(row);
            }
            return c;
        }
    }

    /** The same files, readable only once the storage permission is granted. */
    public static class LockedFiles extends DeviceFiles {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The check runs on every query, so once the permission is granted the same provider
            // answers without being recreated.
            if (getContext().checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) throw new SecurityException("no storage permission");
            return super.query(uri, projection, selection, args, sort);
        }
    }

    @Before
    public void deviceFiles() {
        Robolectric.buildContentProvider(DeviceFiles.class).create("media");
    }

    private ChooseFileActivity open(String lx, String cz) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseFileActivity.class)
                .putExtra("lx", lx).putExtra("cz", cz);
        return Robolectric.buildActivity(ChooseFileActivity.class, intent).setup().get();
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Screen.count(list); i++) out.add(Screen.text(Screen.row(list, i), R.id.file_name));
        return out;
    }

    @Test
    public void officeDocumentsExactlyOneReturned() {
        ChooseFileActivity a = open("0", "0");
        RecyclerView list = a.findViewById(R.id.file_list);
        assertEquals(Arrays.asList("合同.doc", "报价单.docx"), names(list));

        // Two ticks, then queren: the toast below refuses the pair.
        Screen.row(list, 0).performClick();
        Screen.row(list, 1).performClick();
        a.findViewById(R.id.queren).performClick();
        assertEquals("只能选择一个文件！", Screen.toast());

        // The search box narrows the list; the ticks stay.
        ((EditText) a.findViewById(R.id.inputsearch)).setText("报价");
        assertEquals(Arrays.asList("报价单.docx"), names(list));
        // Row 0 is now 报价单.docx, which was ticked before. This click unticks it, so 合同.doc, hidden
        // by the search but still ticked, is the one file returned.
        Screen.row(list, 0).performClick();
        a.findViewById(R.id.queren).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<DocBean> files = (List<DocBean>) shadowOf(a).getResultIntent().getSerializableExtra("file");
        assertEquals(1, files.size());
        assertEquals("/sdcard/Download/合同.doc", files.get(0).getPath());
    }

    @Test
    public void mediaFilesKeepOnlyTheLastTicked() {
        ChooseFileActivity a = open("1", "");
        RecyclerView list = a.findViewById(R.id.file_list);
        assertEquals(Arrays.asList("说明.pdf", "photo.jpg", "clip.mp4"), names(list));
        a.findViewById(R.id.queren).performClick();
        assertEquals("请至少选择一条文件！", Screen.toast());

        // Row 0 and then row 2 are ticked, and only clip.mp4, the last tick, comes back.
        Screen.row(list, 0).performClick();
        Screen.row(list, 2).performClick();
        a.findViewById(R.id.queren).performClick();
        List<DocBean> files = (List<DocBean>) shadowOf(a).getResultIntent().getSerializableExtra("file");
        assertEquals(1, files.size());
        assertEquals("clip.mp4", files.get(0).getName());
    }

    @Test
    public void filesListedOnceThePermissionIsGranted() {
        // LockedFiles is registered under the same authority as the provider from @Before, so it
        // answers in that one's place.
        Robolectric.buildContentProvider(LockedFiles.class).create("media");
        ChooseFileActivity a = open("1", "");
        RecyclerView list = a.findViewById(R.id.file_list);
        // Without the permission, LockedFiles throws SecurityException, so the list starts empty
        // and the activity has asked for permissions.
        assertEquals(0, Screen.count(list));
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Robolectric does not answer the request itself, so the test grants what was asked and
        // then calls the callback by hand with the request's own code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("说明.pdf", "photo.jpg", "clip.mp4"), names(list));
    }
}
