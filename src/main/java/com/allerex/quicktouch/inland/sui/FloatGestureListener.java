package com.allerex.quicktouch.inland.sui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the old float button: a drag moves its window to under the finger, a tap clicks it
 * and a long press long-clicks it.
 */
final class FloatGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FloatImageButton button;

	FloatGestureListener(FloatImageButton button) {
		this.button = button;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!button.moved && button.dragListener != null)
			button.dragListener.onDrag();
		button.markMoved();
		button.handler.obtainMessage(0, (int) e2.getRawX() - button.getWidth() / 2,
				(int) e2.getRawY() - button.getHeight() / 2).sendToTarget();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return button.performClick();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		button.performLongClick();
	}
}
