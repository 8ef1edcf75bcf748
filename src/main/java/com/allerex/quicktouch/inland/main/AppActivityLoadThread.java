/*
 * Runs getLauncherActivities on a background thread, then hands the list to the UI thread, where
 * the progress view is hidden and the grid gets an AppIconAdapter.
 */
package com.allerex.quicktouch.inland.main;

import android.content.pm.ResolveInfo;
import android.view.View;

import com.allerex.quicktouch.inland.R;

import java.util.List;

/** Loads the launcher activities off the main thread, then shows them in the grid. */
final class AppActivityLoadThread extends Thread {
	final AppActivitySelectActivity activity;

	AppActivityLoadThread(AppActivitySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final List<ResolveInfo> apps = AppActivitySelectActivity.getLauncherActivities(activity.getApplicationContext());
		// View changes must happen on the UI thread, so the result is posted back there instead of
		// being applied here.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.findViewById(R.id.progress).setVisibility(View.GONE);
				activity.gridView.setAdapter(new AppIconAdapter(activity.getPackageManager(), apps));
			}
		});
	}
}
