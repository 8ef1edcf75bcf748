/*
 * Spinner listener on the screenshot settings screen that stores the selected position directly as
 * the mode number.
 */
package com.allerex.quicktouch.inland.main;

import android.view.View;
import android.widget.AdapterView;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

/** Stores the chosen spinner position as the screenshot mode (0 app, 1 power+home, 2 power+volume). */
final class ScreenshotModeListener implements AdapterView.OnItemSelectedListener {
	final ScreentshotSettingActivity activity;

	ScreenshotModeListener(ScreentshotSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The raw position is stored, so the spinner's entries must stay in mode order 0, 1, 2.
		DeviceSettings.setScreenshotMode(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
