/*
 * Plays the enter and exit animations of a view. Each runs a 220 ms set that fades alpha and
 * scales between 20% and full size around a pivot given in absolute pixels within the view. The
 * enter animation adds an overshoot, so the view briefly grows past full size before settling.
 */
package com.allerex.quicktouch.inland.actions;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public final class AnimationHelper {

	public static void showWithAnimation(View view, int pivotX, int pivotY, Animation.AnimationListener animationListener) {
		// The hardware layer is only requested on API 11 and up, where setLayerType exists; it
		// lets the combined fade and scale draw from a cached layer.
		if (Build.VERSION.SDK_INT >= 11) {
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		// Passing true makes the children share the set's interpolator, so the overshoot set below
		// drives both the fade and the scale.
		AnimationSet animationSet = new AnimationSet(true);
		OvershootInterpolator overshootInterpolator = null;
		overshootInterpolator = new OvershootInterpolator(1.3f);
		animationSet.setInterpolator(overshootInterpolator);
		ScaleAnimation scale = null;
		scale = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, ScaleAnimation.ABSOLUTE, pivotX,
				ScaleAnimation.ABSOLUTE, (float) pivotY);
		AlphaAnimation alpha = null;
		alpha = new AlphaAnimation(0.0f, 1.0f);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(scale);
		animationSet.setDuration(220);
		if (animationListener != null) {
			animationSet.setAnimationListener(animationListener);
		}
		view.startAnimation(animationSet);
	}
	
	/**
	 * Reverse of showWithAnimation, from full size and opacity down to 20% and transparent,
	 * without the overshoot. The listener is passed on even when null.
	 */
	public static void hideWithAnimation(View view, int pivotX, int pivotY, Animation.AnimationListener animationListener) {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scale = null;
		scale = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, ScaleAnimation.ABSOLUTE, pivotX,
				ScaleAnimation.ABSOLUTE, (float) pivotY);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(scale);
		animationSet.setDuration(220);
		animationSet.setAnimationListener(animationListener);
		view.startAnimation(animationSet);
	}
}
