/*
 * Redirects every image setter to the background, so the image is stretched to the view's bounds
 * instead of laid out by scaleType.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FillImageView extends ImageView {
	public FillImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FillImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FillImageView(Context context) {
		super(context);
	}

	/**
	 * Super is never called, so getDrawable() does not return images set through these methods;
	 * they are reached through getBackground().
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// BitmapDrawable built without Resources, so it uses the default density rather than the
		// screen's.
		setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		setBackgroundResource(resId);
	}
}
