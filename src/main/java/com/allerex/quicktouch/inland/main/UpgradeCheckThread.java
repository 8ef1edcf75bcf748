/*
 * Background update check for the settings page. The lookup runs off the UI thread, and the result
 * is posted back through the fragment's handler. There it opens the update offer, or shows a toast
 * if no newer version exists.
 */
package com.allerex.quicktouch.inland.main;

import android.app.Activity;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.UpdateHelper;
import com.allerex.quicktouch.inland.bean.ShortcutBean;

/** The settings page's "check for updates": offers a newer version or says there is none. */
final class UpgradeCheckThread extends Thread {
	private final SettingFragment fragment;

	UpgradeCheckThread(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// The activity is read once at the start. A null activity means the fragment is no longer
		// attached, so the check is skipped entirely.
		final Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		// This call runs on this worker thread. A null result is read as "already the newest".
		final ShortcutBean versionInfo = UpdateHelper.getInstance().checkUpdate(activity.getApplicationContext());
		// The dialog and toast must run on the UI thread, so they go through the fragment's
		// handler.
		fragment.handler.post(new Runnable() {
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
