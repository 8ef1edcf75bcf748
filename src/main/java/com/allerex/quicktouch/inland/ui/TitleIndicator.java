/*
 * A horizontal scroll strip that forwards tab selection to a RadioGroup and keeps an indicator
 * position derived from the tab index.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

public class TitleIndicator extends HorizontalScrollView{


	private RadioGroup radioGroup;
	private int indicatorWidth;
	
	private int indicatorOffset = 0;
	
	private int indicatorLeft = 0;
	private int lastScrollX = 0;
	private Path indicatorPath = new Path();
	private int indicatorTop = 0;
	private final int indicatorColor = 0xFFFF00;
	private boolean animate = true;
	private int selectedTab = 0;
	private int tabCount = 0;
	private int lastSelected = 0;
	private Context context;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.context = context;
	}

	public void setChecked(int index) {
		radioGroup.check(index);
	}

	public void setIndicatorLeft(int i) {
		// The left edge is the width times the index, so a width of 120 with index 3 gives 360.
		indicatorLeft = indicatorWidth * i;
	}
	
	
	/**
	 * Scrolls horizontally to scrollTarget with y kept at 0, so the target must be set before this
	 * runs.
	 */
	private Runnable scrollRunnable = new Runnable() {  
        public void run() {  
            smoothScrollTo(scrollTarget, 0);  
        }  
    };  
    private int scrollTarget;
	


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public int getIndicatorWidth() {
		return indicatorWidth;
	}
}
