/*
 * Spinner listener on the screenshot settings screen that turns the chosen position into a capture
 * delay in milliseconds and stores it.
 */
package com.allerex.quicktouch.inland.main;

import android.view.View;
import android.widget.AdapterView;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

/** Positions 1 to 4 are 3, 5, 10 and 20 s; position 0 is no delay (the animation time plus 100 ms). */
final class DelayListener implements AdapterView.OnItemSelectedListener {
	final ScreentshotSettingActivity activity;

	DelayListener(ScreentshotSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int delay;
		switch (position) {
		case 1:
			delay = 3000;
			break;
		case 2:
			delay = 5000;
			break;
		case 3:
			delay = 10000;
			break;
		case 4:
			delay = 20000;
			break;
		// Position 0 and any position outside 1 to 4 land here. For example, an animation time of
		// 300 ms gives 400 ms, while position 2 stores 5000.
		default:
			delay = DeviceSettings.getAnimDuration() + 100;
			break;
		}
		DeviceSettings.setScreenshotDelay(delay);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
