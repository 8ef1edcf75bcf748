/*
 * show hides the anchor, makes this view visible and runs a 600 ms ValueAnimator from 0 to 360. On
 * each frame the angle is stored in sweep and the view is invalidated, and onDraw then strokes a
 * white arc of that angle from the top. When the animator ends, this view is set to gone and the
 * anchor made visible before the callback runs.
 */
package com.allerex.quicktouch.inland.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clean animation drawn in place of the anchor: a ring sweeps round once, then the anchor comes
 * back and the listener is told.
 */
public class CleanMasterAnimNewView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	/**
	 * Arc angle in degrees. It stays 0 until show runs, so an arc of zero sweep is drawn before
	 * then.
	 */
	private float sweep;

	public CleanMasterAnimNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
	}

	/**
	 * callback must not be null, because it is called without a check when the animation ends.
	 */
	public final void show(final View anchorView, final OnAnimEndListener callback) {
		anchorView.setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
		ValueAnimator animator = ValueAnimator.ofFloat(0, 360).setDuration(600L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				sweep = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.GONE);
				anchorView.setVisibility(View.VISIBLE);
				callback.onAnimEnd();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and the arc is inset by a whole stroke. A 100
		// by 100 view gets a 10 pixel stroke on the rectangle from 10 to 90.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(bounds, -90, sweep, false, paint);
	}

	public interface OnAnimEndListener {
		void onAnimEnd();
	}
}
