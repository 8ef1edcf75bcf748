package com.allerex.quicktouch.inland.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;

import com.calbevex.easytouch.EasyTouchService;

/**
 * Stores the tapped app where the service asked for one: request 1002 is the clock app, request
 * 1001 the favourite slot "index". The service reloads its panels on ACTION_SETTING_CHANGED.
 */
final class AppSelectItemClickListener implements AdapterView.OnItemClickListener {
	final AppSelectActivity activity;

	AppSelectItemClickListener(AppSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
		Intent request = activity.getIntent();
		String key = request.getIntExtra("request", 0) == 1002 ? "time_app_package_name"
				: "favor_" + request.getIntExtra("index", 0);
		activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, app.packageName).commit();
		activity.sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
		activity.finish();
	}
}
