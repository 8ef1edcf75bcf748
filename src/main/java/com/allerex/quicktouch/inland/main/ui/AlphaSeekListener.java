/*
 * Seek bar listener on the display settings screen for the floating button's transparency. It
 * stores the value and broadcasts it to the service.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.widget.SeekBar;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;

/** Stores the button transparency when the finger leaves the bar and tells the service. */
final class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
	final DisplaySettingActivity activity;

	AlphaSeekListener(DisplaySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Saving only when the finger lifts sends one broadcast per drag, not one per progress step.
	 * The raw progress value is stored and also sent in the "alpha" extra.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		DeviceSettings.setAlpha(seekBar.getProgress());
		activity.getApplicationContext().sendBroadcast(
				new Intent(EasyTouchService.ACTION_SETTING_ALPHA_CHANGED).putExtra("alpha", seekBar.getProgress()));
	}
}
