package com.allerex.quicktouch.inland.main.ui;

import android.view.View;
import android.widget.CheckBox;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

/** A tap on the row flips its box and stores whether to move the button out of the keyboard's way. */
final class SmartDisplacementClickListener implements View.OnClickListener {
	final GeneralSettingActivity activity;
	final CheckBox box;

	SmartDisplacementClickListener(GeneralSettingActivity activity, CheckBox box) {
		this.activity = activity;
		this.box = box;
	}

	@Override
	public void onClick(View v) {
		boolean checked = !box.isChecked();
		box.setChecked(checked);
		DeviceSettings.setSmartDisplacement(checked);
	}
}
