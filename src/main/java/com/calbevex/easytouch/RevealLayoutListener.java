/*
 * One-shot layout listener that starts the dialog's circular reveal once animView has been laid
 * out. The reveal is centered on a point chosen from the anchor's ItemInfo type.
 */
package com.calbevex.easytouch;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.ViewPositionUtils;
import com.calbevex.easytouch.material.design.anim.RevealAnimator;
import com.calbevex.simpletools.common.util.Logger;

final class RevealLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final RecentTaskDialog dialog;

	RevealLayoutListener(RecentTaskDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onGlobalLayout() {
		// Unregistered first so later layout passes don't restart the reveal.
		if(dialog.animView != null) dialog.animView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		try {
			dialog.animView.setVisibility(View.VISIBLE);
			// anchorView's tag must be an ItemInfo; its type selects the start point.
			ItemInfo info = (ItemInfo) dialog.anchorView.getTag();
			int index = info.type;
			int[] pos = ViewPositionUtils.getPositionForIndex(dialog.animView, index);
			// The radius uses 5/6 of each side, with integer math first: 600x480 gives hypot(500,
			// 400), about 640.3.
			float finalRadius = ((Double) Math.hypot(dialog.animView.getWidth() * 5 / 6, dialog.animView.getHeight() * 5 / 6)).floatValue();
			RevealAnimator reveal = RevealAnimator.createCircularReveal(dialog.animView, pos[0],
					pos[1], 0, finalRadius);
			reveal.setInterpolator(new AccelerateDecelerateInterpolator());
			reveal.start();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(RecentTaskDialog.TAG, e);
		} catch(Throwable e){
			e.printStackTrace();
		}
	}
}
