/*
 * A ViewPager whose paging by swipe and arrow key can be switched off: setViewTouchMode(true)
 * starts a fake drag, and touch interception and arrow scrolling then return false, leaving
 * gestures to child views.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {

	private boolean viewTouchMode = false;

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean arrowScroll(int direction) {
		// Only left and right focus directions can page.
		return viewTouchMode ? false : ((direction == FOCUS_LEFT || direction == FOCUS_RIGHT) ? super
				.arrowScroll(direction) : false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return viewTouchMode ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		// Exceptions from the base handler are dropped, and the event counts as unhandled.
		try {
			result = super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return result;
	}

	public void setViewTouchMode(boolean b) {
		// Repeated calls with the same value leave the fake drag as it is.
		if (b && !isFakeDragging()) {
			beginFakeDrag();
		} else if (!b && isFakeDragging()) {
			endFakeDrag();
		}
		viewTouchMode = b;
	}

}
