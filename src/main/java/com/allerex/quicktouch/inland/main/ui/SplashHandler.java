package com.allerex.quicktouch.inland.main.ui;

import android.os.Handler;
import android.os.Message;

/** Message 1, two seconds after the cover shows, opens the main screen. */
final class SplashHandler extends Handler {
	final MainSplashActivity activity;

	SplashHandler(MainSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			MainSplashActivity.startMainActivity(activity);
		}
	}
}
