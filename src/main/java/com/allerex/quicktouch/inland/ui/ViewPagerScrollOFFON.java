/*
 * A ViewPager whose scrollTo does nothing after setScrollEnable(false), so the page offset stays
 * where it is until scrolling is enabled again.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerScrollOFFON extends ViewPager{
	 private boolean scrollEnabled = true;

	 public void setScrollEnable(boolean scrollable) {

	       scrollEnabled = scrollable;

	    }
	 
	public ViewPagerScrollOFFON(Context context, AttributeSet attrs) {
		super(context, attrs);

	
	}

	 @Override

	    public void scrollTo(int x, int y) {

	       if(scrollEnabled) {

	           super.scrollTo(x, y);

	       }

	    }

}
