/*
 * Displays an image URL through the Universal-Image-Loader singleton. One default resource is used
 * for the loading, empty-URL and failure states, and results are cached in memory and on disk.
 */
package com.pelteria.view.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Universal-Image-Loader 显示网络图片 (调用前 ImageLoader 须已初始化)
 */
public class ImageLoaderUtils {

    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        // The options are rebuilt on every call; with a null or empty url the default resource is
        // shown and no request is made.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
