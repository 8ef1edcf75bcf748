/*
 * Shows the screenshot options as four spinners: mode, sound, directory type and delay. Each
 * spinner is set from DeviceSettings and given its own selection listener, and a text view shows
 * the current directory. onResume rereads the directory, so a path changed while this screen was
 * hidden is shown on return.
 */
package com.allerex.quicktouch.inland.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.BaseActivity;

public class ScreentshotSettingActivity extends BaseActivity implements
		View.OnClickListener {
	boolean userSelected;
	/**
	 * Kept as a field so onResume can update it after onCreate.
	 */
	TextView screenshotDirView;
	
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(com.allerex.quicktouch.inland.R.anim.slide_left_in,
				com.allerex.quicktouch.inland.R.anim.slide_right_out);
		
	}

	
	public void onClick(View v) {
		switch(v.getId()){
		// The navigation back button closes with the same slide animation as onBackPressed.
		case R.id.btn_navigation_back:
			finish();
			overridePendingTransition(com.allerex.quicktouch.inland.R.anim.slide_left_in,
					com.allerex.quicktouch.inland.R.anim.slide_right_out);
			break;

		}
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_screenshot);
	
		Spinner spinner = (Spinner) findViewById(R.id.sp_screenshot_mode);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.screenshot_modes,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		DeviceSettings.getInstance();
		int mode = DeviceSettings.getScreenshotMode();
		// The stored mode is used directly as the position in the screenshot_modes array.
		spinner.setSelection(mode);
		spinner.setOnItemSelectedListener(new ScreenshotModeListener(this));
		
		spinner = (Spinner) findViewById(R.id.sp_screenshot_sound_switcher);
		adapter = ArrayAdapter.createFromResource(this,
				R.array.screenshot_voice_switch,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		DeviceSettings.getInstance();
		boolean soundSwitcher = DeviceSettings.isScreenshotVoiceEnabled();
		// Enabled sound maps to position 0 and disabled sound to position 1.
		spinner.setSelection(soundSwitcher ? 0 : 1);
		spinner.setOnItemSelectedListener(new SoundSwitchListener(this));
		
		spinner = (Spinner) findViewById(R.id.sp_screenshot_dir);
		DeviceSettings.getInstance();
		int dirMode = DeviceSettings.getScreenshotDirType();
		// The stored directory type is used directly as the spinner position.
		spinner.setSelection(dirMode);
		
		
		screenshotDirView = (TextView)findViewById(R.id.tv_screenshot_dir);
		DeviceSettings.getInstance();
		screenshotDirView.setText(DeviceSettings.getScreenshotDir(getApplicationContext()));
		
		
		spinner.setOnItemSelectedListener(new ScreenshotDirListener(this));
		
		spinner = (Spinner) findViewById(R.id.sp_screenshot_delay);
		adapter = ArrayAdapter.createFromResource(this,
				R.array.screenshot_delay,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		DeviceSettings.getInstance();
		int delay = DeviceSettings.getScreenshotDelay();
		// Maps the stored delay in milliseconds to its spinner position: 3000 to 1, 5000 to 2,
		// 10000 to 3 and 20000 to 4. Any other value, such as 0, falls to position 0.
		int delaySettingIndex = 0;  
		switch(delay){
		case 3000:delaySettingIndex=1;break;
		case 5000:delaySettingIndex=2;break;
		case 10000:delaySettingIndex=3;break;
		case 20000:delaySettingIndex=4;break;
		}
		spinner.setSelection(delaySettingIndex);
		spinner.setOnItemSelectedListener(new DelayListener(this));
		
		findViewById(R.id.btn_topbar_back).setOnClickListener(new TopbarBackListener(this));
	}
	
	
	protected void onResume() {
		super.onResume();	
		
		DeviceSettings.getInstance();
		screenshotDirView.setText(DeviceSettings.getScreenshotDir(getApplicationContext()));
	}


}
