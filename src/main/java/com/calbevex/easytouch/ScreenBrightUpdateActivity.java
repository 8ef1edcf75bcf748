/*
 * Applies the stored screen brightness to this activity's window and closes the activity 10 ms
 * later from a handler.
 */
package com.calbevex.easytouch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

public class ScreenBrightUpdateActivity extends Activity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		DeviceSettings.getInstance();int b = DeviceSettings.getScreenBrightness(this
				.getApplicationContext());
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Window brightness is a 0 to 1 fraction, so a stored value of 128 becomes about 0.50.
		lp.screenBrightness = (float) b / 255;
		window.setAttributes(lp);

		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				finish();
			}
		}, 10);
	}

}
