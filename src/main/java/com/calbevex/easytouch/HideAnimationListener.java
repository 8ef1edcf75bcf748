/*
 * Animation callback for RecentTaskDialog's hide animation. It flips the dialog's animating flag
 * at start and at end, then hides the window view, shows the panel windowId and drops the dialog's
 * windowView reference.
 */
package com.calbevex.easytouch;

import android.view.View;
import android.view.animation.Animation;

import com.calbevex.simpletools.common.util.Logger;

final class HideAnimationListener implements Animation.AnimationListener {
	final RecentTaskDialog dialog;

	HideAnimationListener(RecentTaskDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		dialog.animating = !dialog.animating;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		dialog.animating = !dialog.animating;
		try {
			dialog.windowView.setVisibility(View.GONE);
			dialog.service.showPanel(dialog.windowId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(RecentTaskDialog.TAG, e);
		}
		// Nulled even if the calls above throw.
		dialog.windowView = null;
	}
}
