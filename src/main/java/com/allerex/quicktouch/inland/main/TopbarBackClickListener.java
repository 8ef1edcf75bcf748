package com.allerex.quicktouch.inland.main;

import android.view.View;

/** The top bar's back arrow closes the custom notification screen. */
final class TopbarBackClickListener implements View.OnClickListener {
	final CustomNotificationSettingActivity activity;

	TopbarBackClickListener(CustomNotificationSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
