/*
 * Starts the launcher entry tapped in the grid as its own app. The tapped row's ResolveInfo names
 * one exact activity, and an explicit launcher intent is sent to it.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

/** Opens the tapped app. */
final class AppLauncherItemClickListener implements AdapterView.OnItemClickListener {
	final AppLauncherActivity activity;

	AppLauncherItemClickListener(AppLauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds ResolveInfo items, so the cast matches what the load thread puts in
		// the grid.
		ResolveInfo r = (ResolveInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(r.activityInfo.packageName, r.activityInfo.name);
		// NEW_TASK makes the launched app open in its own task instead of on top of this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
