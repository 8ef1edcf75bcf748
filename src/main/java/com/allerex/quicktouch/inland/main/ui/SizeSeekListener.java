/*
 * Seek bar listener on the display settings screen for the floating button's size. It stores the
 * value and broadcasts it to the service.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.widget.SeekBar;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;

/** Stores the button size when the finger leaves the bar and tells the service. */
final class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final DisplaySettingActivity activity;

	SizeSeekListener(DisplaySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Acting only when the finger lifts means one store and one broadcast per drag. The same
	 * progress is both saved and sent in the "size" extra.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		DeviceSettings.setSize(seekBar.getProgress());
		activity.getApplicationContext().sendBroadcast(
				new Intent(EasyTouchService.ACTION_SETTING_SIZE_CHANGED).putExtra("size", seekBar.getProgress()));
	}
}
