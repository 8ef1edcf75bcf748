/*
 * Spins this ImageView one full turn over 600 ms where an anchor view was. After 1180 ms it hides
 * itself, shows the anchor again and calls the listener.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CleanMasterAnimationView extends ImageView {
	// animation
	private long duration = 600L;
	/**
	 * Added to duration: 600 + 580 = 1180 ms before the anchor is restored.
	 */
	private long stopDelay = 580L;
	/**
	 * Created with the view, so it posts to the Looper of the thread that built the view.
	 */
	private Handler handler = new Handler();

	public CleanMasterAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CleanMasterAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/** Spins in place of the anchor for the duration, then after the stop delay gives it back. */
	public final void show(final View anchorView, final OnAnimEndListener callback) {
		anchorView.setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
		animate().rotationBy(360f).setDuration(duration).start();
		handler.postDelayed(new Runnable() {
			public void run() {
				setVisibility(View.GONE);
				anchorView.setVisibility(View.VISIBLE);
				callback.onAnimEnd();
			}
		}, duration + stopDelay);
	}

	public interface OnAnimEndListener {
		void onAnimEnd();
	}
}
