/*
 * Applies the stored system brightness to this activity's window, then posts a
 * BrightnessRestoreTask to run 10 milliseconds later.
 */
package com.allerex.quicktouch.inland.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

public class ScreenBrightUpdateActivity extends Activity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		DeviceSettings.getInstance();
		int brightness = DeviceSettings
				.getScreenBrightness(getApplicationContext());
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The value is divided by 255 to fit the window's 0 to 1 range, so 128 gives about 0.50.
		lp.screenBrightness = (float) brightness / (float) 255; 
		getWindow().setAttributes(lp); 
	
		handler.postDelayed(new BrightnessRestoreTask(
				ScreenBrightUpdateActivity.this), 10);
	}
}
