/*
 * An ImageView whose drawing never lets an Exception escape: onDraw wraps the normal drawing, logs
 * any failure and leaves that frame undrawn.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbevex.simpletools.common.util.Logger;

/**
 * ImageView that catches exceptions thrown while drawing
 */
public class CatchDrawErrorImageView extends ImageView {

	/**
	 * The four-argument ImageView constructor exists only from API level 21.
	 */
	public CatchDrawErrorImageView(Context context, AttributeSet attrs,
								   int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CatchDrawErrorImageView(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
	}

	public CatchDrawErrorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CatchDrawErrorImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			Logger.logException("CatchDrawErrorImageView", e);
		}
	}
}
