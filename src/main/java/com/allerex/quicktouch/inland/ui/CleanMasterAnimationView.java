package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Holds a 600 ms duration, a 580 ms stop delay and a Handler bound to the constructing thread's
 * Looper.
 */
public class CleanMasterAnimationView extends ImageView {
	// animation
	private long duration = 600L;
	private long stopDelay = 580L;
	private Handler handler = new Handler();

	public CleanMasterAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CleanMasterAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


}
