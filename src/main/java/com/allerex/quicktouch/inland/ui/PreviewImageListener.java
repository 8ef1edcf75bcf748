package com.allerex.quicktouch.inland.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows the preview dialog's spinner while its picture loads. */
final class PreviewImageListener extends SimpleImageLoadingListener {
    private final PreviewtThemeDialog dialog;

    PreviewImageListener(PreviewtThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        dialog.loadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        dialog.loadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        dialog.loadProgress.setVisibility(View.GONE);
    }
}
