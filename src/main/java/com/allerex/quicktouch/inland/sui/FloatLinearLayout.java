/*
 * Dragging keeps the point first touched under the finger: the offset inside the view is taken on
 * ACTION_DOWN, and each move or release sets the window origin to the raw touch point minus that
 * offset, with the status bar height taken off y. Every touch event is consumed.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Layout shown as a floating window that follows the finger when dragged.
 */
public class FloatLinearLayout extends LinearLayout {

	private WindowManager windowManager;
	private float currX, currY, startX, startY;

	public FloatLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWindowManager(context);
	}

	public FloatLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWindowManager(context);
	}

	private void initWindowManager(Context context) {
		windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
	}

	/**
	 * Moves the window to the current touch position.
	 */
	private void updateWindowPosition() {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		// Type and flags are set again on every update; FLAG_NOT_TOUCH_MODAL lets touches outside
		// this window reach the windows behind it.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		// Example: touched at (30, 20) inside the view, finger now at raw (200, 300) with a 25 px
		// status bar gives x = 170 and y = 255.
		params.x = (int) (currX - startX);
		params.y = (int) (currY - startY);
		windowManager.updateViewLayout(this, params); // notify window manager to update coordinates.
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currX = event.getRawX();
		currY = event.getRawY() - getStatusBarHeight();// set height of the status bar.
		Log.i("currP", "currX" + currX + "====currY" + currY);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			Log.i("startP", "startX" + startX + "====startY" + startY);
			break;
		case MotionEvent.ACTION_UP:
			updateWindowPosition();

			startX = startY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			updateWindowPosition();
			break;
		}
		return true;
	}

	private int getStatusBarHeight() {
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Falls back to 25 pixels when the platform status_bar_height dimension is not found.
		return resId > 0 ? getResources().getDimensionPixelSize(resId) : 25;
	}
}
