package cn.jj.helpdesk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Message 0, sent shortly after the chat opens, loads the lines the saved name already has. */
final class ActivityHandler extends Handler {
	private final WeakReference<HelpDeskActivity> activity;

	ActivityHandler(HelpDeskActivity activity) {
		this.activity = new WeakReference<HelpDeskActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		HelpDeskActivity a = activity.get();
		if (msg.what == 0 && a != null && !a.isFinishing() && a.messageSender != null) {
			a.messageSender.refresh(a.userName);
		}
	}
}
