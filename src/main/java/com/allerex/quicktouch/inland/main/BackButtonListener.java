package com.allerex.quicktouch.inland.main;

import android.view.View;

/** The top bar's back arrow closes the notification settings screen. */
final class BackButtonListener implements View.OnClickListener {
	final NotificationSettingActivity activity;

	BackButtonListener(NotificationSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
