/*
 * Lists every gallery image, newest first, in a three-column grid and returns the chosen file
 * paths to the caller. loadImages fills allImages and groups the images into folders, and
 * chooseFolder swaps the adapter's data between the two. Clicks go through selectImage or
 * takePhoto, and both build up resultList. complete is the single exit for a selection and also
 * echoes back the cut and filter flags it was given. The mode is fixed at start: single mode
 * returns on the first pick, and multi mode collects picks until Done.
 */
package com.pelteria.util.takePhoto.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteria.R;
import com.pelteria.util.Ztl;
import com.pelteria.util.takePhoto.Adapter.PhotoPickerAdapter;
import com.pelteria.util.takePhoto.ChoosePhotoTools.ImageCaptureManager;
import com.pelteria.util.takePhoto.Model.Folder_M;
import com.pelteria.util.takePhoto.Model.Image_M;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：图库里的图片排成网格，可按文件夹看，首格可拍照。
 * Extras (from TakePhoto): "select_count_mode" 0 单选 / 1 多选, "show_camera", "default_result"
 * (已选的路径), "result_img_cut" and "result_img_cut_lvjing" (handed back unchanged).
 * Result: "select_result" (ArrayList of paths) plus the two flags.
 */
public class PhotoPickerActivity extends AppCompatActivity {

    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    private static final String EXTRA_RESULT = "select_result";
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int GRID_COLUMNS = 3;

    private int mode;
    private boolean showCamera;
    private boolean isNeedCut;
    private boolean isNeedLvjing;
    /**
     * Paths chosen so far, in pick order; this same list is put into the result.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    private List<Image_M> allImages = new ArrayList<>();
    private List<Folder_M> folders = new ArrayList<>();

    private ImageView back;
    private TextView title;
    private Button btnDone;
    private TextView tvFolder;
    private RecyclerView gridView;
    private PhotoPickerAdapter adapter;
    private ImageCaptureManager captureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Ztl.changeZtl1(this, R.color.titleColorSelected);

        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        // The camera cell is shown unless the caller turns it off.
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        isNeedCut = intent.getBooleanExtra("result_img_cut", false);
        isNeedLvjing = intent.getBooleanExtra("result_img_cut_lvjing", false);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Preselected paths are ignored in single mode, where any pick replaces the list anyway.
        if (mode == MODE_MULTI && defaults != null) {
            resultList.addAll(defaults);
        }

        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        btnDone = (Button) findViewById(R.id.btn2);
        tvFolder = (TextView) findViewById(R.id.photopicker_folder);
        gridView = (RecyclerView) findViewById(R.id.photopicker_grid);

        title.setText("选择图片");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        if (mode == MODE_MULTI) {
            btnDone.setVisibility(View.VISIBLE);
            refreshDoneText();
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done with nothing selected does nothing.
                    if (resultList.size() > 0) {
                        complete();
                    }
                }
            });
        }

        // Each cell gets a third of the screen width, e.g. 1080 px gives 360 px.
        int itemSize = getResources().getDisplayMetrics().widthPixels / GRID_COLUMNS;
        gridView.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));
        adapter = new PhotoPickerAdapter(this, showCamera, itemSize);
        adapter.showSelectIndicator(mode == MODE_MULTI);
        adapter.setOnItemClick(new PhotoPickerAdapter.OnItemClick() {
            @Override
            public void OnItemClick(View v, int position) {
                // Position 0 is the camera cell only while the adapter shows it. Folder views hide
                // it, so there position 0 is an image.
                if (adapter.isShowCamera() && position == 0) {
                    takePhoto();
                } else {
                    selectImage(adapter.getItem(position));
                }
            }
        });
        gridView.setAdapter(adapter);

        // allImages is filled before it is passed to the adapter. In multi mode the selection is
        // handed over again after each setData, here and in chooseFolder.
        loadImages();
        adapter.setData(allImages);
        if (mode == MODE_MULTI) {
            adapter.setDefaultSelected(resultList);
        }

        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder();
            }
        });
    }

    /**
     * 从图库读出所有图片（新的在前），按所在目录分成文件夹。已不存在的文件略过。
     */
    private void loadImages() {
        // A fresh list, not clear(), so a list the adapter already holds is left untouched.
        allImages = new ArrayList<>();
        folders.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]));
                // The two checks differ: a null path would make new File throw, while a stale row
                // only points at a deleted file.
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                Image_M image = new Image_M(path, name, time);
                allImages.add(image);

                File dir = file.getParentFile();
                if (dir == null) {
                    continue;
                }
                Folder_M folder = null;
                // Folders are matched by directory path, ignoring case, through a linear search,
                // so loading cost grows with images times folders.
                for (Folder_M f : folders) {
                    if (f.getPath().equalsIgnoreCase(dir.getAbsolutePath())) {
                        folder = f;
                        break;
                    }
                }
                if (folder == null) {
                    folder = new Folder_M();
                    folder.setName(dir.getName());
                    folder.setPath(dir.getAbsolutePath());
                    // Rows come newest first, so the first image met in a directory becomes its
                    // cover, and folders are listed by their newest image.
                    folder.setCover(image);
                    folder.setImages(new ArrayList<Image_M>());
                    folders.add(folder);
                }
                folder.getImages().add(image);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * 选文件夹："全部图片"带拍照格，其它文件夹只有它自己的图片。
     */
    private void chooseFolder() {
        // Entry 0 is the whole gallery, so folder i sits at index i + 1; e.g. two folders of 3 and
        // 5 images give all (8), then the first folder (3), then the second (5).
        String[] names = new String[folders.size() + 1];
        names[0] = "全部图片（" + allImages.size() + "）";
        for (int i = 0; i < folders.size(); i++) {
            names[i + 1] = folders.get(i).getName() + "（" + folders.get(i).getImages().size() + "）";
        }
        new AlertDialog.Builder(this).setTitle("选择文件夹")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tvFolder.setText("全部图片");
                            adapter.setShowCamera(showCamera);
                            adapter.setData(allImages);
                        } else {
                            Folder_M folder = folders.get(which - 1);
                            tvFolder.setText(folder.getName());
                            // showCamera, not true, is restored for the whole-gallery view, so a
                            // caller that hid the camera keeps it hidden.
                            adapter.setShowCamera(false);
                            adapter.setData(folder.getImages());
                        }
                        if (mode == MODE_MULTI) {
                            adapter.setDefaultSelected(resultList);
                        }
                        gridView.scrollToPosition(0);
                    }
                })
                .show();
    }

    /**
     * 单选时选中即返回；多选时点一下选中，再点取消。
     */
    private void selectImage(Image_M image) {
        if (image == null) {
            return;
        }
        // Clearing first means resultList holds exactly this one path when complete sends it.
        if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(image.path);
            complete();
        } else {
            // Membership uses exact string equality on paths, not Image_M's case-insensitive
            // equals.
            if (resultList.contains(image.path)) {
                resultList.remove(image.path);
            } else {
                resultList.add(image.path);
            }
            adapter.select(image);
            refreshDoneText();
        }
    }

    private void refreshDoneText() {
        // e.g. three picks show 完成(3), and none shows plain 完成.
        btnDone.setText(resultList.size() > 0 ? "完成(" + resultList.size() + ")" : "完成");
    }

    private void takePhoto() {
        // Created once and kept, because onActivityResult reads the photo path stored by this same
        // instance.
        if (captureManager == null) {
            captureManager = new ImageCaptureManager(this);
        }
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            // IOException covers both a missing camera app and a picture directory that could not
            // be made; either way the user only sees a toast.
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the camera, or losing the manager, leaves the picker open with no change.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK
                && captureManager != null && captureManager.getCurrentPhotoPath() != null) {
            captureManager.galleryAddPic();
            // A captured photo always ends the picker; it is appended to earlier picks in multi
            // mode or replaces them in single mode.
            if (mode == MODE_SINGLE) {
                resultList.clear();
            }
            resultList.add(captureManager.getCurrentPhotoPath());
            complete();
        }
    }

    /**
     * 把选中的路径和剪切、滤镜标记交回。
     */
    private void complete() {
        Intent data = new Intent();
        // The live resultList is put into the Intent, and finish follows at once, so nothing
        // changes it afterwards.
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        data.putExtra("result_img_cut", isNeedCut);
        data.putExtra("result_img_cut_lvjing", isNeedLvjing);
        setResult(RESULT_OK, data);
        finish();
    }
}
