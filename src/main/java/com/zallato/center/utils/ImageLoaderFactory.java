/*
 * Returns the shared Universal Image Loader and initialises it once, with the default
 * configuration built from the application context. Later calls skip init and reuse the existing
 * setup.
 */
package com.zallato.center.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader，第一次使用时初始化
 */
public class ImageLoaderFactory {

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}
