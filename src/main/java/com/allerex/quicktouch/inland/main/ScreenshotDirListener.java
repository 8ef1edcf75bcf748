package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

/**
 * The first call is the spinner's own initial selection and is skipped. Position 4 (custom) opens
 * the folder editor; any other position is stored as the directory type and its path shown.
 */
final class ScreenshotDirListener implements AdapterView.OnItemSelectedListener {
	final ScreentshotSettingActivity activity;

	ScreenshotDirListener(ScreentshotSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.userSelected) {
			activity.userSelected = true;
		} else if (position == 4) {
			activity.startActivity(new Intent(activity.getApplicationContext(), ScreenshotDirEditActivity.class));
		} else {
			DeviceSettings.setScreenshotDirType(position);
			activity.screenshotDirView.setText(DeviceSettings.getScreenshotDir(activity.getApplicationContext()));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
