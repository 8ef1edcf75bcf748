/*
 * Toggle on the settings page for the floating button. It stores the new state and then starts or
 * stops the floating-button service to match.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;

/** Stores whether the button shows the floating button; the service starts or stops with it. */
final class AssistantTouchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingFragment fragment;

	AssistantTouchListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The setting is stored before the service starts, so the service finds the new state when
		// it comes up.
		DeviceSettings.setAssistantTouchEnabled(isChecked);
		// The application context keeps the service independent of this activity's lifetime.
		Intent service = new Intent(fragment.getActivity().getApplicationContext(), EasyTouchService.class);
		if (isChecked) {
			fragment.getActivity().getApplicationContext().startService(service);
		} else {
			fragment.getActivity().getApplicationContext().stopService(service);
		}
	}
}
