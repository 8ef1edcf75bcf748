package com.allerex.quicktouch.inland.camera.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame round the panel camera's preview; it works as the shutter: pressing it asks for focus
 * and letting go ends the focus request (after the click has been handled).
 */
public class PreviewFrameLayout extends FrameLayout {
    private FocusListener listener;
    private boolean wasPressed;

    public interface FocusListener {
        void onFocusChanged(PreviewFrameLayout layout, boolean focus);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShutterButtonListener(FocusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final boolean pressed = isPressed();
        if (pressed != wasPressed) {
            wasPressed = pressed;
            if (pressed) {
                notifyFocus(true);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFocus(false);
                    }
                });
            }
        }
    }

    protected void notifyFocus(boolean focus) {
        if (listener != null) {
            listener.onFocusChanged(this, focus);
        }
    }
}
