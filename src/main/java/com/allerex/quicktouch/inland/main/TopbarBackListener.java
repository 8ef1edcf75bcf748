package com.allerex.quicktouch.inland.main;

import android.view.View;

import com.allerex.quicktouch.inland.R;

/** The top bar's back arrow closes the screenshot settings with the slide-out animation. */
final class TopbarBackListener implements View.OnClickListener {
	final ScreentshotSettingActivity activity;

	TopbarBackListener(ScreentshotSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
