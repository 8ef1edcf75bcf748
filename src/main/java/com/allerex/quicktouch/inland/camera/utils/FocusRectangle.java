package com.allerex.quicktouch.inland.camera.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The focus frame drawn over the preview; its picture tells focusing, focused or failed. */
public class FocusRectangle extends View {
    public FocusRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(int resId) {
        setBackgroundResource(resId);
    }
}
