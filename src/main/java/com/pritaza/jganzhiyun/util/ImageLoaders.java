/*
 * Shows an image URL or local path in an ImageView through the shared image loader, with memory
 * and disk caching.
 */
package com.pritaza.jganzhiyun.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 UniversalImageLoader(在 WelcomeActivity 中初始化)显示网络或本地图片
 */
public class ImageLoaders {
    /**
     * Built once and reused for every call.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void setsendimg(String url, ImageView imageView) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }
}
