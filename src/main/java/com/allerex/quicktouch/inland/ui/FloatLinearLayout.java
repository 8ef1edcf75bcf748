/*
 * Lets a LinearLayout in an overlay window be dragged by its own surface. On ACTION_DOWN it
 * records where inside the view the finger landed. On ACTION_MOVE and ACTION_UP it moves the
 * window to the raw touch point minus that offset, so the grab point stays under the finger. Every
 * touch is consumed.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatLinearLayout extends LinearLayout {
    private float rawX;
    private float rawY;
    private float touchStartX;
    private float touchStartY;

    public FloatLinearLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    public FloatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Assigned in both constructors; updateLayoutPosition uses it to move this view's window.
     */
    private WindowManager windowManager;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        // The status bar height is taken off every raw Y before positioning.
        rawY = event.getRawY() - getStatusBarHeight();
        new StringBuilder("currX").append(rawX).append("====currY").append(rawY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to this view, so they give the grab offset that is
                // subtracted from the raw position.
                touchStartX = event.getX();
                touchStartY = event.getY();
                new StringBuilder("startX").append(touchStartX).append("====startY").append(touchStartY);
                break;
            case MotionEvent.ACTION_MOVE:
                updateLayoutPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateLayoutPosition();
                // Offsets are cleared after release and recorded again on the next ACTION_DOWN.
                touchStartY = 0;
                touchStartX = 0;
                break;
        }
        return true;
    }

    private void updateLayoutPosition() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) FloatLinearLayout.this
                .getLayoutParams();
        // Each move also overwrites the window type and flags, replacing whatever this window was
        // added with.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.x = (int) (rawX - touchStartX);
        layoutParams.y = (int) (rawY - touchStartY);
        windowManager.updateViewLayout(FloatLinearLayout.this, layoutParams);
    }

    private int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Uses 25 px when the platform does not provide a status_bar_height dimension.
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 25;
    }

}
