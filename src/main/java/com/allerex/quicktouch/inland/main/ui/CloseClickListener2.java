package com.allerex.quicktouch.inland.main.ui;

import android.view.View;

/** The close button of the gesture action picker. */
final class CloseClickListener2 implements View.OnClickListener {
	final GestureSelectActivity350 activity;

	CloseClickListener2(GestureSelectActivity350 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
