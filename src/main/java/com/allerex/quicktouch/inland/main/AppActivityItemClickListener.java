/*
 * Handles a tap in the activity picker's grid. Only when the screen was opened with request 1003
 * does it turn the tapped ResolveInfo into a NotificationItem, save it, broadcast the change and
 * close the picker.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;

/**
 * Request 1003 binds the tapped activity to the custom notification slot "position" (type 100),
 * then tells the notification to redraw.
 */
final class AppActivityItemClickListener implements AdapterView.OnItemClickListener {
	final AppActivitySelectActivity activity;

	AppActivityItemClickListener(AppActivitySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent request = activity.getIntent();
		// Any other request value, including a missing extra (read as -1), ignores the tap and
		// leaves the picker open.
		if (request.getIntExtra("request", -1) != 1003) {
			return;
		}
		ResolveInfo ri = (ResolveInfo) parent.getItemAtPosition(position);
		NotificationItem item = new NotificationItem();
		// A missing position extra falls back to slot 0.
		item.position = request.getIntExtra("position", 0);
		item.type = 100;
		item.packageName = ri.activityInfo.packageName;
		item.activityName = ri.activityInfo.name;
		// The item is saved before the broadcast, so receivers that redraw the notification read
		// the new item.
		QuickToggleNotification.saveActivityItem(activity.getApplicationContext(), item);
		activity.sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
		activity.finish();
	}
}
