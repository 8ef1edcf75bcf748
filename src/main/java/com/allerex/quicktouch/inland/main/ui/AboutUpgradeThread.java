package com.allerex.quicktouch.inland.main.ui;

import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.UpdateHelper;
import com.allerex.quicktouch.inland.bean.ShortcutBean;

/**
 * The about screen's "check for updates": asks the update server, then offers the newer version or
 * says that the installed one is the newest.
 */
final class AboutUpgradeThread extends Thread {
	private final AboutSettingActivity activity;

	AboutUpgradeThread(AboutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ShortcutBean versionInfo = UpdateHelper.getInstance().checkUpdate(activity.getApplicationContext());
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (versionInfo != null) {
					UpdateHelper.getInstance().showUpdate(activity, versionInfo);
				} else {
					Toast.makeText(activity, activity.getString(R.string.version_newest), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
