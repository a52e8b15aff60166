/*
 * Shows a swipeable full-screen browser over image paths passed in the intent, opened at a chosen
 * index. onCreate reads position, 0 when absent, and the imagepath list, hands both to
 * ImageBrowseAdapter and moves the pager to that page.
 */
package com.pelteria.module.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelteria.R;
import com.pelteria.module.product.adapter.ImageBrowseAdapter;
import com.pelteria.util.Ztl;

import java.util.List;

public class ShowPhotoActivity extends Activity {
    private ShowPhotoActivity activity;
    private ViewPager mViewPager;
    private int position;
    private List<String> imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showphoto);
        Ztl.changeZtl1(this, R.color.black);
        activity = this;
        position = getIntent().getIntExtra("position", 0 );
        imagePath = getIntent().getStringArrayListExtra("imagepath");
        mViewPager = (ViewPager) findViewById(R.id.images_view);
        // Keeps two pages built on each side of the current one.
        mViewPager.setOffscreenPageLimit(2);
        PagerAdapter imageBrowseAdapter = new ImageBrowseAdapter(activity, imagePath, position);
        mViewPager.setAdapter(imageBrowseAdapter);
        // Called after setAdapter, since the pager has no pages before it.
        mViewPager.setCurrentItem(position);
    }

}
