/*
 * Universal Image Loader bitmap processor that makes each loaded bitmap circular through
 * ImageUtils, with both border arguments 0.
 */
package com.qihoo360.newssdk.view.helper;

import android.graphics.Bitmap;

import com.qihoo360.newssdk.util.ImageUtils;

public final class BitmapProcessor implements com.nostra13.universalimageloader.core.process.BitmapProcessor {

    @Override
    public Bitmap process(Bitmap bitmap) {
        return ImageUtils.toCircleBitmapWithBorder(bitmap, 0, 0);
    }

}
