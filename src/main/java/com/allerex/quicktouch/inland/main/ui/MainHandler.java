package com.allerex.quicktouch.inland.main.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Message 1 plays the logo intro; message 2 fades the two rows of tiles in once the intro has had its time. */
final class MainHandler extends Handler {
	final ClientMainActivity activity;

	MainHandler(ClientMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.findViewById(com.allerex.quicktouch.inland.R.id.logo_icon).setVisibility(View.VISIBLE);
			ClientMainActivity.createIntroAnimator(activity).start();
			break;
		case 2:
			if (activity.actionLayoutOne.getVisibility() != View.VISIBLE) {
				ClientMainActivity.fadeInActions(activity);
			}
			break;
		}
	}
}
