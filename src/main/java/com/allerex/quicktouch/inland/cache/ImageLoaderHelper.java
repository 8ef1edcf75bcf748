package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's one image loader (Universal Image Loader), set up on first use with the application
 * context: memory and disk cache, RGB_565 bitmaps.
 */
public final class ImageLoaderHelper extends ImageLoader {
    private static ImageLoaderHelper instance;
    /** Shared options for callers that set none of their own; built on first need. */
    public static DisplayImageOptions defaultOptions;

    private ImageLoaderHelper() {
    }

    public static synchronized ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHelper();
            instance.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getDefaultOptions()).build());
        }
        return instance;
    }

    public static ImageLoader getImageLoader(Context context) {
        return getInstance(context);
    }

    public static DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return defaultOptions;
    }

    public void pauseRequests() {
        pause();
    }

    public void resumeRequests() {
        resume();
    }
}
