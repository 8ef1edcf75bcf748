package com.qihoo360.newssdk.cache.display;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e.d;
import com.qihoo360.newssdk.cache.DisplayModeManager;

/**
 * Created eagerly. The display methods are static and don't use the instance.
 */
public final class ImageLoadHelper {
    private static ImageLoadHelper instance;

    static {
        ImageLoadHelper.instance = new ImageLoadHelper();
    }

    private ImageLoadHelper() {
        super();
    }

    public static ImageLoadHelper getInstance() {
        return ImageLoadHelper.instance;
    }

    /**
     * When no-image mode is on for this type and subType, null replaces url, so the URL is never
     * handed to the loader.
     */
    public static void display(final String url, final ImageView imageView,
                               final c_2 opt,
                               final int type, final int subType) {
        if (!DisplayModeManager.isEnableNoImageMode(type, subType)) {
            d_2.a().a(url, imageView, opt);
        } else {
            d_2.a().a(null, imageView, opt);
        }
    }

    /**
     * Same rule as display. The listener is passed in both branches.
     */
    public static void displayWithListener(final String url, final ImageView imageView,
                                           final c_2 opt,
                                           final d listener, final int type,
                                           final int subType) {
        if (!DisplayModeManager.isEnableNoImageMode(type, subType)) {
            d_2.a().a(url, imageView, opt, listener);
        } else {
            d_2.a().a(null, imageView, opt, listener);
        }
    }
}
