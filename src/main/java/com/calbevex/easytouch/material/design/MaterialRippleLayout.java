/*
 * FrameLayout that gives each child added to it, inflated or added in code, the rounded-rectangle
 * ripple drawable as background, replacing whatever background the child had.
 */
package com.calbevex.easytouch.material.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allerex.quicktouch.inland.R;

public class MaterialRippleLayout extends FrameLayout {

	public MaterialRippleLayout(Context context) {
		this(context, null, 0);
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The other addView overloads and layout inflation route through this one, so hooking it
	 * covers every addition; final keeps subclasses from bypassing it.
	 */
	@Override
	public final void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (null != child) {
			child.setBackgroundResource(R.drawable.ripple_rectangle_fillet_corner);
		}
		super.addView(child, index, params);
	}
}
