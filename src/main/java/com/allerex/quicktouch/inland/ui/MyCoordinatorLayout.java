/*
 * CoordinatorLayout that catches any Exception thrown while dispatching a touch event, logs it,
 * and returns false so the event counts as not handled. The constructors just pass through to the
 * superclass.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calbevex.simpletools.common.util.Logger;

public class MyCoordinatorLayout extends CoordinatorLayout {
    public MyCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCoordinatorLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = false;
        try{
            // Only Exception subclasses are caught; an Error still propagates.
            b = super.dispatchTouchEvent(ev);
        }catch (Exception e){
            Logger.logException("MyCoordinatorLayout",e);
            b = false;

        }
        return b;

    }
}
