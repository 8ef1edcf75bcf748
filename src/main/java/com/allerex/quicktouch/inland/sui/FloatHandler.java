package com.allerex.quicktouch.inland.sui;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Moves the old float button's window to arg1, arg2 on the thread that built the button.
 */
final class FloatHandler extends Handler {
	final FloatImageButton button;

	FloatHandler(FloatImageButton button) {
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		params.x = msg.arg1;
		params.y = msg.arg2;
		button.windowManager.updateViewLayout(button, params);
		if (button.moveListener != null)
			button.moveListener.onMove(msg.arg1, msg.arg2);
	}
}
