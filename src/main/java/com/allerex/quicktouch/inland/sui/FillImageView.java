/*
 * ImageView whose image setters all place the image as the background instead, so it is stretched
 * to fill the view's bounds rather than scaled by the image matrix.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FillImageView extends ImageView {

	public FillImageView(Context context) {
		super(context);
	}
	
	public FillImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FillImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// The bitmap is wrapped in a BitmapDrawable so it can be set as a background.
		setBackgroundDrawable(new BitmapDrawable(bm));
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
