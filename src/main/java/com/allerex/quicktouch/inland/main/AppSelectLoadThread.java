package com.allerex.quicktouch.inland.main;

import android.content.pm.ApplicationInfo;

import java.util.List;

/** Loads the launchable apps off the main thread, then fills the grid on it. */
final class AppSelectLoadThread extends Thread {
	final AppSelectActivity activity;

	AppSelectLoadThread(AppSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final List<ApplicationInfo> apps = activity.getLaunchableApps(activity.getApplicationContext());
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.appGrid.setAdapter(new AppIconAdapter(activity.getPackageManager(), apps));
			}
		});
	}
}
