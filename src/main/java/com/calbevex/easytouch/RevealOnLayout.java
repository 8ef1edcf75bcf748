/*
 * Plays a circular reveal on the window's animLayer once layout has run. It unregisters itself
 * first so it fires only once, then shows the layer and reveals it from the position
 * ViewPositionUtils gives for the anchor's FavorAppTag index.
 */
package com.calbevex.easytouch;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.allerex.quicktouch.inland.model.FavorAppTag;
import com.allerex.quicktouch.inland.cache.ViewPositionUtils;
import com.calbevex.easytouch.material.design.anim.RevealAnimator;

final class RevealOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	final RecentTaskWindow window;
	
	RevealOnLayout(RecentTaskWindow window) {
		this.window = window;
	}
	
	public void onGlobalLayout() {
		if (window.animLayer != null)
			window.animLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		try {
			window.animLayer.setVisibility(View.VISIBLE);
			int appIndex = ((FavorAppTag) window.anchor.getTag()).index;
			int[] cs = ViewPositionUtils.getPositionForIndex(window.animLayer, appIndex);
			int cx = cs[0];
			int cy = cs[1];
			// The final radius is the diagonal of five-sixths of the layer, using integer
			// division. For example, 600×480 gives 500 and 400, and a radius of about 640.3.
			float radius = (float) Math.hypot(window.animLayer.getWidth() * 5 / 6,
					window.animLayer.getHeight() * 5 / 6);
			RevealAnimator animation = RevealAnimator
					.createCircularReveal(window.animLayer, cx, cy, 0, radius);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.prepare();
			animation.start();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
}
