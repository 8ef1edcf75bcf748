/*
 * A grid view that lets a listener react to touches landing on no item, such as empty space after
 * the last cell. With no listener it acts as a plain GridView. With one, such touches still go
 * through GridView, and the listener's return value decides whether the event counts as consumed.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义事件：当点击到grid布局之外时
 */
public class AddAppGridView extends GridView {

    public AddAppGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddAppGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddAppGridView(Context context) {
        super(context);
    }



    public interface OnInvalidPositionListener {
        /**
         * Gets the masked action of the event; returning true consumes it.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    OnInvalidPositionListener listener;

    public void setOnTouchInvalidPositionListener(OnInvalidPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (!this.isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        final int motionPosition = pointToPosition((int)event.getX(), (int)event.getY());
        if (motionPosition == INVALID_POSITION) {
            // GridView still handles the event first, but its return value is dropped in favour of
            // the listener's.
            super.onTouchEvent(event);
            return listener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }

}
