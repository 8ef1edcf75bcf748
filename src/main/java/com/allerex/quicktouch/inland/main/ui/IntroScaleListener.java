package com.allerex.quicktouch.inland.main.ui;

import com.nineoldandroids.animation.Animator;

/** When the centre disc has grown, the ring sweeps round and the tiles fade in; the intro counts as played. */
final class IntroScaleListener implements Animator.AnimatorListener {
	final ClientMainActivity activity;
	final Animator progressAnim;

	IntroScaleListener(ClientMainActivity activity, Animator progressAnim) {
		this.activity = activity;
		this.progressAnim = progressAnim;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		progressAnim.start();
		ClientMainActivity.fadeInActions(activity);
		ClientMainActivity.markAnimationPlayed(activity);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
