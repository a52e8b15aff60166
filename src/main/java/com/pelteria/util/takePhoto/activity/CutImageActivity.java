/*
 * Crops one image and returns the cropped file's path to the caller. onCreate reads the source
 * path and the filter flag from the launching Intent, then decodes the file synchronously through
 * ImageLoader. It rotates the bitmap by the degree that ImageChangeTool.readBitmapDegree reports
 * and hands it to ClipImageLayout. Both buttons share one listener. OK clips the image, saves it
 * as a timestamped JPEG beside the source and returns RESULT_OK with the path and the echoed flag.
 * Cancel and the back key return RESULT_CANCELED.
 */
package com.pelteria.util.takePhoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelteria.R;
import com.pelteria.util.Ztl;
import com.pelteria.util.takePhoto.Tools.ImageChangeTool;
import com.pelteria.util.takePhoto.View.ClipImageLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 剪切图片的Activity
 */

public class CutImageActivity extends AppCompatActivity {

    //传过来的需要被剪切的图片的path
    public static final String OLD_IMAGE_PATH = "old_image_path";
    //返回值Intent中携带的 存储剪切好后的图片path的数据的key
    public static final String RESULT_PATH = "cut_result_image_path";


    private ClipImageLayout mClipImageLayout = null;
    //被剪切图片的路径
    private String oldImgPath;
    //从滤镜页面过来的剪切需要标记一下，剪切完成后在返回的Intent中带回此标记
    private boolean isNeedLvjing;
    /**
     * Static, so other classes can read it; it stays 0 until an instance's onCreate has run.
     */
    public static int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_image);
        Ztl.changeZtl1(this,R.color.titleColorSelected);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;


        oldImgPath = getIntent().getStringExtra(OLD_IMAGE_PATH);
        isNeedLvjing=getIntent().getBooleanExtra("result_img_cut_lvjing",false);

        // Also rejects the literal text "null". Returning here skips view binding, so no listeners
        // are installed.
        if (oldImgPath == null || oldImgPath.equals("") || "null".equals(oldImgPath)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        mClipImageLayout = (ClipImageLayout) findViewById(R.id.activity_cut_image_clipImageLayout);
        activity_cut_image_cancleBtn = (Button) findViewById(R.id.activity_cut_image_cancleBtn);
        activity_cut_image_okBtn = (Button) findViewById(R.id.activity_cut_image_okBtn);


        File srcfile = new File(oldImgPath);
        // A File built from a non-null string is never null, so this block always runs once the
        // path check has passed.
        if (srcfile != null) {
            int degreee = ImageChangeTool.readBitmapDegree(oldImgPath);
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
            // 初始化ImageLoader
            ImageLoader.getInstance().init(config);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + oldImgPath);
            if (bitmap != null) {
                //旋转后才是正方向
                if (degreee == 0) {
                    mClipImageLayout.setImageBitmap(bitmap);
                } else {
                    mClipImageLayout.setImageBitmap(ImageChangeTool.rotateBitmap(degreee, bitmap));
                }
            } else {
                // Nothing is set before this finish, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }

            clickListener = new View.OnClickListener() {//创建监听器
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.activity_cut_image_cancleBtn:
                            setResult(RESULT_CANCELED);
                            break;
                        case R.id.activity_cut_image_okBtn:
                            Bitmap bitmap = mClipImageLayout.clip();
                            // The stamp has one-second resolution, so two crops saved within the
                            // same second get the same name and the later one overwrites the
                            // earlier.
                            String path = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            int last_point=oldImgPath.lastIndexOf("/");
                            // Example: "/sdcard/DCIM/a.jpg" gives last_point 12 and
                            // "/sdcard/DCIM/JPEG_CUT_<stamp>.jpg". With no slash (-1) or only a
                            // leading slash (0), the file goes to the external storage root.
                            if(last_point>0) {
                                if (isNeedLvjing) {
                                    path = oldImgPath.substring(0, last_point) + "/JPEG_Filiter_" + path + ".jpg";
                                } else {
                                    path = oldImgPath.substring(0, last_point) + "/JPEG_CUT_" + path + ".jpg";
                                }
                            }else {
                                path=Environment.getExternalStorageDirectory()+"/"+path+".jpg";
                            }

                            ImageChangeTool.saveBitmap(bitmap, path);
                            // The clipped bitmap is freed once it has been written; the file path
                            // is all that leaves this activity.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            Intent intent = new Intent();
                            ArrayList<String> paths = new ArrayList<>();
                            // The single path is wrapped in a list because RESULT_PATH carries a
                            // string ArrayList.
                            paths.add(path);
                            intent.putStringArrayListExtra(RESULT_PATH, paths);
                            intent.putExtra("result_img_cut_lvjing",isNeedLvjing);
                            setResult(RESULT_OK, intent);
                            break;
                    }
                    // Every click ends the activity, and so does any view id this switch does not
                    // handle.
                    finish();
                }
            };
            activity_cut_image_cancleBtn.setOnClickListener(clickListener);
            activity_cut_image_okBtn.setOnClickListener(clickListener);
        }
    }

    private Button activity_cut_image_okBtn;
    private Button activity_cut_image_cancleBtn;
    private View.OnClickListener clickListener;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Sets the cancel result before finishing. The event is still passed to super
                // afterwards.
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
