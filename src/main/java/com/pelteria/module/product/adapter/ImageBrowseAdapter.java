/*
 * Pages through a list of image paths, inflating one view per page, loading its image with Glide
 * and closing the hosting activity on tap. Each page's root view doubles as the page key returned
 * to the ViewPager, which ties instantiateItem, isViewFromObject and destroyItem together.
 */
package com.pelteria.module.product.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelteria.R;

import java.util.List;

/**
 * 全屏看图：每页一张图片，点击图片关闭看图页面。
 */
public class ImageBrowseAdapter extends PagerAdapter {
    private Activity activity;
    private List<String> imagePaths;

    /**
     * position 是打开时显示的页，由调用方 setCurrentItem 设置。
     */
    public ImageBrowseAdapter(Activity activity, List<String> imagePaths, int position) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_image_browse, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_image_browse);
        // The same drawable is shown while loading and when loading fails.
        Glide.with(activity).load(imagePaths.get(position)).placeholder(R.drawable.kc_s).error(R.drawable.kc_s).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The adapter has to add the page to the container itself; the ViewPager does not add it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
