/*
 * Toggle on the settings page that stores the start-with-phone choice. This needs a Context,
 * unlike most DeviceSettings setters here.
 */
package com.allerex.quicktouch.inland.main;

import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

/** Stores whether the button starts with the phone. */
final class AutoOpenListener implements CompoundButton.OnCheckedChangeListener {
	final SettingFragment fragment;

	AutoOpenListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DeviceSettings.setAutoOpenEnabled(fragment.getActivity().getApplicationContext(), isChecked);
	}
}
