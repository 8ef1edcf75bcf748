/*
 * Each tap flips one app's selected state, writes the matching add or remove to DeviceSettings and
 * redraws the grid. appsChanged tells the activity there is something to report.
 */
package com.allerex.quicktouch.inland.main;

import android.content.ComponentName;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.AppEntry;

/** Ticks or unticks an app in the stored launcher set; onPause then tells the service. */
final class AppChooseItemClickListener implements AdapterView.OnItemClickListener {
	final AppLauncherChooseActivity activity;

	AppChooseItemClickListener(AppLauncherChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.appsChanged = true;
		AppEntry entry = (AppEntry) parent.getItemAtPosition(position);
		ComponentName component = new ComponentName(entry.resolveInfo.activityInfo.packageName,
				entry.resolveInfo.activityInfo.name);
		// A selected entry is removed from the stored set and an unselected one is added. The flag
		// flips only after the write, so it keeps matching what was stored.
		if (entry.selected) {
			DeviceSettings.removeHiddenAppLauncher(activity.getApplicationContext(), component);
		} else {
			DeviceSettings.addHiddenAppLauncher(activity.getApplicationContext(), component);
		}
		entry.selected = !entry.selected;
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
