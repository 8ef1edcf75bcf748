/*
 * A pager that drops scrollTo calls while its private swipeEnabled is false; it starts true.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {
	private boolean swipeEnabled = true;
	
	public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public void scrollTo(int x, int y) {
		if (swipeEnabled)
		super.scrollTo(x, y);
	}
	
}
