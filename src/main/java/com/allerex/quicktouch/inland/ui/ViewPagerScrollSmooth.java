/*
 * A ViewPager that reports every child view as unable to scroll, so horizontal drags go to the
 * pager's own paging.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 重写canScroll方法，使其不能滑动
 */

public class ViewPagerScrollSmooth extends ViewPager{

	public ViewPagerScrollSmooth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return false;
	}
}
