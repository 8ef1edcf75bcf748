/*
 * Listens for the end of a hand-guide animation. It then moves the shared HandGuideView window to
 * the stored target position and fades the point image in over 800 ms. When the fade ends, it
 * hides the point and calls the finish listener. It relies on HandGuideView.show having already
 * set the static window manager, layoutParams and rootLayout. If BootGuideView.running is false
 * when the animation ends, it dismisses the overlay instead.
 */
package com.allerex.quicktouch.inland.guide;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.calbevex.easytouch.ui350.BootGuideView;

public final class HandGuideSetListener implements Animator.AnimatorListener {
	final HandGuideView handGuideView;
	final int targetX;
	final int targetY;
	final HandGuideView.OnFinishListener listener;

	public HandGuideSetListener(HandGuideView handGuideView, int x,int y,HandGuideView.OnFinishListener listener) {
		this.handGuideView = handGuideView;
		this.targetX=x;
		this.targetY=y;
		this.listener=listener;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		// A guide that has stopped tears down the overlay and skips both the move and the
		// listener.
		if(!BootGuideView.running){
			handGuideView.dismiss();
			return;
		}
		HandGuideView.layoutParams.x=targetX;
		HandGuideView.layoutParams.y=targetY;

		// The window is moved only when the first animation ends, so the jump to targetX and
		// targetY happens after it.
		HandGuideView.windowManager.updateViewLayout(HandGuideView.rootLayout, HandGuideView.layoutParams);

		handGuideView.pointView.setVisibility(View.VISIBLE);
		ObjectAnimator lightAnim = ObjectAnimator.ofFloat(handGuideView.pointView, "alpha", 0.1f, 1f);
		lightAnim.setDuration(800);
		lightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		lightAnim.start();
		lightAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
			}

			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				// The point is hidden again before the listener runs, so the next step starts
				// without it visible.
				handGuideView.pointView.setVisibility(View.GONE);
				listener.onFinish();
			}

			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
			}

		});

	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
	}

}
