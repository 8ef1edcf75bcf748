package com.allerex.quicktouch.inland.camera.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame round the full-screen camera's preview. It keeps the picture's aspect ratio inside the
 * space it gets, and works as the shutter like PreviewFrameLayout, telling its own listener.
 */
public class FullScreenPreviewFrameLayout extends PreviewFrameLayout {
    private FocusListener listener;
    private double aspectRatio = 4.0 / 3.0;

    /**
     * Extends the panel frame's listener, so that for a listener of both kinds (the camera
     * controller) setOnShutterButtonListener picks this class's overload.
     */
    public interface FocusListener extends PreviewFrameLayout.FocusListener {
        void onFocusChanged(FullScreenPreviewFrameLayout layout, boolean focus);
    }

    public FullScreenPreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShutterButtonListener(FocusListener listener) {
        this.listener = listener;
    }

    /** Long side over short side, for example 4/3. */
    public void setAspectRatio(double ratio) {
        if (ratio > 0 && ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width > 0 && height > 0) {
            // Portrait: the long side of the picture runs along the height.
            if (height > width * aspectRatio) {
                height = (int) (width * aspectRatio);
            } else {
                width = (int) (height / aspectRatio);
            }
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void notifyFocus(boolean focus) {
        if (listener != null) {
            listener.onFocusChanged(this, focus);
        }
    }
}
