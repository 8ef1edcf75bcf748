/*
 * Makes a GridView report the full height of its content, so it can sit inside a scrolling parent
 * without scrolling on its own. It can also hand touches on empty space, where no item is, to a
 * listener that decides whether the grid consumes them.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * full show gridview
 * measures tall enough to show all the items, see {@link #onMeasure(int, int)}
 */
public class FullShowGridView extends GridView {
    public FullShowGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullShowGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FullShowGridView(final Context context) {
        super(context);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to fit
        // the remaining bits. AT_MOST with that size lets the grid measure every row.
        final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public static interface TouchInvalidPositionListener {
        boolean onTouchInvalidPosition();
    }

    /**
     * Package-private; when null, touches get the standard GridView handling.
     */
    TouchInvalidPositionListener touchInvalidPositionListener;


    public void setOnTouchInvalidPositionListener(TouchInvalidPositionListener touchInvalidPositionListener) {
        this.touchInvalidPositionListener = touchInvalidPositionListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean superResult;
        if (touchInvalidPositionListener == null) {
            superResult = super.onTouchEvent(event);
        } else {
            // A disabled grid skips item lookup and consumes the touch only if it is clickable or
            // long-clickable.
            if (isEnabled()) {
                // pointToPosition takes coordinates local to this view, which is why getX and getY
                // are used.
                if (pointToPosition((int) (event.getX()), (int) (event.getY())) == INVALID_POSITION) {
                    super.onTouchEvent(event);
                    // 触摸到无效位置时交给监听器处理，由其返回值决定是否消费事件
                    return touchInvalidPositionListener.onTouchInvalidPosition();
                } else {
                    superResult = super.onTouchEvent(event);
                }
            } else {
                return isClickable() || isLongClickable();
            }
        }
        return superResult;
    }
}
