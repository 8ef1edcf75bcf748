package com.allerex.quicktouch.inland.main.ui;

import android.view.View;
import android.view.animation.Animation;

/** The rows of tiles and their divider become visible as their shared fade starts. */
final class FadeInListener implements Animation.AnimationListener {
	final ClientMainActivity activity;

	FadeInListener(ClientMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.actionLayoutOne.setVisibility(View.VISIBLE);
		activity.actionLayoutTwo.setVisibility(View.VISIBLE);
		activity.horizontalLine.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
