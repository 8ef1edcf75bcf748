/*
 * On a long press in the launcher grid, opens the system app-details page for the pressed entry's
 * package, found from its ResolveInfo.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

/** A long press opens the system page of the app. */
final class AppLauncherItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AppLauncherActivity activity;

	AppLauncherItemLongClickListener(AppLauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ResolveInfo r = (ResolveInfo) parent.getItemAtPosition(position);
		// The data URI takes the form package:<name>, which is what the app-details settings
		// action expects.
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", r.activityInfo.packageName, null)));
		// Returning true consumes the long press, so the short-click listener does not also launch
		// the app.
		return true;
	}
}
