/*
 * Displays a network image in an ImageView, caching it both in memory and on disk.
 * ImageLoader.getInstance must already be initialised, or displayImage throws.
 */
package com.lorletro.steel.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 Universal Image Loader 显示网络图片（ImageLoader 在 Application 里初始化）
 */
public class UILUtils {

    /**
     * Built once and shared by every call, so all images use the same cache settings.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
