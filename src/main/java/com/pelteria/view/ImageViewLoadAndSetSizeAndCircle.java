/*
 * Loads an image URL through Glide as a bitmap, decoded at width x height and center-cropped, then
 * shows it as a rounded drawable with the given corner radius. The placeholder and the error image
 * use the same resource and are shown without rounding.
 */
package com.pelteria.view;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pelteria.R;

/**
 * 加载网络图片: 按给定宽高取图, 并把四角切成给定半径的圆角 (半径为边长一半时即圆形)
 */
public class ImageViewLoadAndSetSizeAndCircle {

    public void setImage(final ImageView imageView, String url, int width, int height, final int radius) {
        Glide.with(imageView.getContext())
                .load(url)
                .asBitmap()
                .override(width, height)
                .centerCrop()
                .placeholder(R.drawable.kc_s)
                .error(R.drawable.kc_s)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the plain bitmap display. For a square
                        // size, radius = half the side gives a circle, e.g. 200 x 200 with radius
                        // 100.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                                imageView.getResources(), resource);
                        drawable.setCornerRadius(radius);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }
}
