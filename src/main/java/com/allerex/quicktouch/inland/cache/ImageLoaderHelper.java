package com.allerex.quicktouch.inland.cache;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's one image loader (Universal Image Loader), set up on first use with memory and disk
 * caches. defaultOptions stays null until a caller builds it or getDefaultOptions runs.
 */
public final class ImageLoaderHelper {
    public static DisplayImageOptions defaultOptions;

    public static ImageLoader getInstance(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getDefaultOptions()).build());
        }
        return loader;
    }

    public static ImageLoader getImageLoader(Context context) {
        return getInstance(context);
    }

    public static DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return defaultOptions;
    }
}
