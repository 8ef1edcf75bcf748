/*
 * Routes image display requests to the global ImageLoader. When DisplayModeManager reports
 * no-image mode for the given type and subtype, the URL is swapped for null, so the loader shows
 * whatever the options define for an empty URI instead of fetching the image.
 */
package com.qihoo360.newssdk.cache.display;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qihoo360.newssdk.cache.DisplayModeManager;

public final class ImageLoadHelper {
    private static ImageLoadHelper instance;

    static {
        // The instance is created eagerly when the class loads, but display and
        // displayWithListener are static and do not use it.
        ImageLoadHelper.instance = new ImageLoadHelper();
    }

    private ImageLoadHelper() {
        super();
    }

    public static ImageLoadHelper getInstance() {
        return ImageLoadHelper.instance;
    }

    public static void display(final String url, final ImageView imageView,
                               final DisplayImageOptions opt,
                               final int type, final int subType) {
        if (!DisplayModeManager.isEnableNoImageMode(type, subType)) {
            ImageLoader.getInstance().displayImage(url, imageView, opt);
        } else {
            ImageLoader.getInstance().displayImage(null, imageView, opt);
        }
    }

    public static void displayWithListener(final String url, final ImageView imageView,
                                           final DisplayImageOptions opt,
                                           final ImageLoadingListener listener, final int type,
                                           final int subType) {
        if (!DisplayModeManager.isEnableNoImageMode(type, subType)) {
            ImageLoader.getInstance().displayImage(url, imageView, opt, listener);
        } else {
            // The listener is still passed in no-image mode, so it receives the callbacks the
            // loader issues for the null-URI request.
            ImageLoader.getInstance().displayImage(null, imageView, opt, listener);
        }
    }
}
