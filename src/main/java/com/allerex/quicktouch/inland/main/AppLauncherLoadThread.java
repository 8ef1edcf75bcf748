/*
 * Runs on a background thread, so the package queries do not block the screen. It reads every
 * launcher activity, drops those whose component is in the stored hidden list, and sorts the rest
 * by display name. It then hands the list to the UI thread, which swaps the progress view for the
 * filled grid.
 */
package com.allerex.quicktouch.inland.main;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the launcher entries, leaves out the ones ticked away in AppLauncherChooseActivity, sorts
 * them by label and shows them in place of the progress view.
 */
final class AppLauncherLoadThread extends Thread {
	final AppLauncherActivity activity;

	AppLauncherLoadThread(AppLauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final List<ResolveInfo> apps = AppUtils.getLauncherActivities(activity.getApplicationContext());
		ArrayList<ComponentName> hidden = DeviceSettings.getHiddenAppLaunchers(activity.getApplicationContext());
		// The explicit iterator lets entries be removed while looping without a
		// ConcurrentModificationException. Each entry is matched on both package and class name,
		// so hiding one activity of a package keeps its others.
		for (Iterator<ResolveInfo> it = apps.iterator(); it.hasNext();) {
			ResolveInfo r = it.next();
			if (hidden.contains(new ComponentName(r.activityInfo.packageName, r.activityInfo.name))) {
				it.remove();
			}
		}
		java.util.Collections.sort(apps, new ResolveInfo.DisplayNameComparator(activity.getPackageManager()));
		// Views may only be touched on the UI thread. The list is final so the Runnable can
		// capture it, and nothing changes it after this point.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.findViewById(R.id.progress).setVisibility(View.GONE);
				activity.appGrid.setAdapter(new AppIconAdapter(activity.getPackageManager(), apps));
				activity.appGrid.setVisibility(View.VISIBLE);
			}
		});
	}
}
