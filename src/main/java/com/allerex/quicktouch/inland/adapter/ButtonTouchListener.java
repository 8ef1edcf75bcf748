package com.allerex.quicktouch.inland.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A fling that starts on a slot still turns the page, one page per fling; the tap goes on to the click listener. */
final class ButtonTouchListener implements View.OnTouchListener {
	final PanelSettingAdapter adapter;
	private final GestureDetector detector;

	ButtonTouchListener(final PanelSettingAdapter adapter) {
		this.adapter = adapter;
		this.detector = new GestureDetector(adapter.context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int page = adapter.viewPager.getCurrentItem();
				if (velocityX > 150 && page > 0) {
					adapter.viewPager.setCurrentItem(page - 1, true);
				} else if (velocityX < -150 && page < 2) {
					adapter.viewPager.setCurrentItem(page + 1, true);
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
