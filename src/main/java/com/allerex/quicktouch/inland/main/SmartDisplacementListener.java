/*
 * Toggle on the settings page that stores whether the floating button moves aside when the
 * keyboard is up.
 */
package com.allerex.quicktouch.inland.main;

import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

/** Stores whether the button moves out of the keyboard's way. */
final class SmartDisplacementListener implements CompoundButton.OnCheckedChangeListener {
	final SettingFragment fragment;

	SmartDisplacementListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DeviceSettings.setSmartDisplacement(isChecked);
	}
}
