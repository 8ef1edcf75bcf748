package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;

/** A tap on the row flips its box and stores whether to hide the button while the screen is off. */
final class HideOnScreenOffClickListener implements View.OnClickListener {
	final GeneralSettingActivity activity;
	final CheckBox box;

	HideOnScreenOffClickListener(GeneralSettingActivity activity, CheckBox box) {
		this.activity = activity;
		this.box = box;
	}

	@Override
	public void onClick(View v) {
		boolean checked = !box.isChecked();
		box.setChecked(checked);
		DeviceSettings.setHideWhenScreenOff(checked);
		activity.sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
	}
}
