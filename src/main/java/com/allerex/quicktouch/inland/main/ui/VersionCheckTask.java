/*
 * Runs the update check on its own thread because checkUpdate is called synchronously here. Only
 * when it returns version info is the update dialog posted to the main screen's handler.
 */
package com.allerex.quicktouch.inland.main.ui;

import com.allerex.quicktouch.inland.actions.UpdateHelper;
import com.allerex.quicktouch.inland.bean.ShortcutBean;

/** The main screen's daily check: offers a newer version and stays silent otherwise. */
class VersionCheckTask extends Thread {
	private final ClientMainActivity activity;

	VersionCheckTask(ClientMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ShortcutBean versionInfo = UpdateHelper.getInstance().checkUpdate(activity.getApplicationContext());
		if (versionInfo != null) {
			// The dialog is shown from the activity's handler rather than from this worker thread.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					UpdateHelper.getInstance().showUpdate(activity, versionInfo);
				}
			});
		}
	}
}
