/*
 * Close button of the toggle picker, which simply finishes that activity.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.view.View;

/** The close button of the toggle picker. */
final class CloseClickListener implements View.OnClickListener {
	final CustomNotificationItemSelectActivity350 activity;

	CloseClickListener(CustomNotificationItemSelectActivity350 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Finishing returns to the previous screen without picking any toggle.
		activity.finish();
	}
}
