package com.allerex.quicktouch.inland.camera.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that turns its picture against the device's rotation so it stays upright. */
public class RotateImageView extends ImageView {
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int degree) {
        animate().rotation(-degree % 360).setDuration(300).start();
    }

    public void setDegreeInstant(int degree) {
        setRotation(-degree % 360);
    }
}
