/*
 * Spinner listener on the screenshot settings screen that stores whether the capture sound plays.
 */
package com.allerex.quicktouch.inland.main;

import android.view.View;
import android.widget.AdapterView;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

/** Position 0 turns the shutter sound on, position 1 off. */
final class SoundSwitchListener implements AdapterView.OnItemSelectedListener {
	final ScreentshotSettingActivity activity;

	SoundSwitchListener(ScreentshotSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any position other than 0 stores the sound as off.
		DeviceSettings.setScreenshotVoiceEnabled(position == 0);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
