/*
 * Lets the user preview one of four colour filters on the picture named by the "imgPath" extra and
 * save the result as a new JPEG. The picture is decoded once, downsampled, into source. Tapping a
 * filter name stores its index in filter and shows apply(source, filter) in the preview. Done
 * reapplies the chosen filter to source, saves it through ImageChangeTool.saveBitmap and returns
 * the new path. Back, or a picture that cannot be decoded, returns RESULT_CANCELED.
 */
package com.pelteria.util.takePhoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.util.Ztl;
import com.pelteria.util.takePhoto.Tools.ImageChangeTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 滤镜：给 "imgPath" 的图选一种滤镜，完成时存成新图，路径放在 "filiter_imgPath"（ArrayList）里交回。
 */
public class ImgFliterActivity extends AppCompatActivity {

    private static final String[] FILTER_NAMES = {"原图", "黑白", "怀旧", "暖色"};

    private String imgPath;
    private Bitmap source;
    private int filter = 0;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_fliter);
        Ztl.changeZtl1(this, R.color.titleColorSelected);

        imgPath = getIntent().getStringExtra("imgPath");
        source = imgPath == null ? null : decode(imgPath);
        // This covers a missing extra as well as a file BitmapFactory cannot read.
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        Button btnDone = (Button) findViewById(R.id.btn2);
        image = (ImageView) findViewById(R.id.img_fliter_image);
        LinearLayout list = (LinearLayout) findViewById(R.id.img_fliter_list);

        title.setText("滤镜");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText("完成");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        for (int i = 0; i < FILTER_NAMES.length; i++) {
            final int which = i;
            TextView item = new TextView(this);
            item.setText(FILTER_NAMES[i]);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter = which;
                    image.setImageBitmap(apply(source, filter));
                }
            });
            // Zero width with weight 1 splits the row equally among the filter names.
            list.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        image.setImageBitmap(source);
    }

    /**
     * 读图，长边超过 1280 时按 2 的倍数缩小。
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until the long side fits within 1280; e.g. 4000x3000 tries 4000,
        // 2000, then 1000, settling on 4 and decoding about 1000x750. A failed bounds read leaves
        // the size at -1, so the sample stays 1 and the real decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Unknown indices, including 0, keep the identity matrix that a new ColorMatrix starts with.
     */
    private static ColorMatrix matrixOf(int filter) {
        ColorMatrix matrix = new ColorMatrix();
        switch (filter) {
            case 1:// 黑白
                matrix.setSaturation(0);
                break;
            case 2:// 怀旧
                // Each row builds one output channel (R, G, B, A) from weights on the input R, G,
                // B and A, plus a constant in the last column.
                matrix.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 3:// 暖色
                // Here red is scaled by 1.1 and raised by 10, and blue is cut to 0.85; e.g.
                // (200,100,100) becomes (230,100,85).
                matrix.set(new float[]{
                        1.1f, 0, 0, 0, 10,
                        0, 1.0f, 0, 0, 0,
                        0, 0, 0.85f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
        }
        return matrix;
    }

    private static Bitmap apply(Bitmap src, int filter) {
        if (filter == 0) {
            // Filter 0 hands back source itself, not a copy.
            return src;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrixOf(filter)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /**
     * 存在原图旁边，名为 JPEG_FLT_<时间>.jpg。
     */
    private void save() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        int last = imgPath.lastIndexOf("/");
        // The new file goes in the original's directory; a path with no slash, or only a leading
        // one, falls back to the app's external files directory. The saved picture has the decoded
        // size, not the original's.
        String path = (last > 0 ? imgPath.substring(0, last) : getExternalFilesDir(null).getAbsolutePath())
                + "/JPEG_FLT_" + time + ".jpg";
        ImageChangeTool.saveBitmap(apply(source, filter), path);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("filiter_imgPath", paths);
        setResult(RESULT_OK, intent);
        finish();
    }
}
