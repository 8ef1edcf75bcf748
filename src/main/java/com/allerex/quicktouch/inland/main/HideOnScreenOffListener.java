package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;

/** Stores whether the button hides while the screen is off; the service rereads its settings. */
final class HideOnScreenOffListener implements CompoundButton.OnCheckedChangeListener {
	final SettingFragment fragment;

	HideOnScreenOffListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DeviceSettings.setHideWhenScreenOff(isChecked);
		fragment.getActivity().getApplicationContext().sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
	}
}
