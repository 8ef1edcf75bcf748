/*
 * Shows one photo as an ImageView and hands each change the helper depends on to a
 * ZoomableImageHelper built around this view. Both a new drawable and a new view size call the
 * helper's update, so the helper is refreshed after every change of content or bounds.
 */
package com.qihoo360.newssdk.ui.photowall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView of one photo in the gallery, zoomable and pannable through a ZoomableImageHelper.
 */
public class ZoomableImageView extends ImageView {

    private final ZoomableImageHelper helper;

    public ZoomableImageView(Context context) {
        super(context);
        // The helper gets this view at construction, so it exists for every later call made after
        // the constructor.
        helper = new ZoomableImageHelper(this);
    }

    public void setOnPhotoTapListener(ZoomableImageHelper.PhotoTapListener listener) {
        helper.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If the ImageView constructor calls this override, helper is still unassigned at that
        // point, and the check keeps that call from failing.
        if (helper != null) {
            helper.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after the superclass has recorded the new size, so the helper is refreshed against
        // the new width and height.
        helper.update();
    }
}
