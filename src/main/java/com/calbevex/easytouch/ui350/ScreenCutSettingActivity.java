/*
 * Screenshot settings screen with four option groups: capture sound on or off, trigger mode 0 to
 * 2, save-directory type 1 to 3, and delay. onResume reads each value from the DeviceSettings
 * static getters and checks the matching radio. onClick writes the chosen value back through the
 * matching setter and fires the analytics event "change_advanced" only when the stored value
 * actually changes. Each group is kept to one checked radio by hand: a click first clears the
 * whole group with a clear helper, then checks one radio. Directory clicks also show the resolved
 * path under the chosen option only.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.ui.ETMarqueeTextView;
import com.allerex.quicktouch.inland.ui.ETRadioButton;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenCutSettingActivity extends AppCompatActivity implements View.OnClickListener {
	private DeviceSettings settings;

	private ETRadioButton voiceOpenRadio;
	private ETRadioButton voiceCloseRadio;

	private ETRadioButton modeDefaultRadio;
	private ETRadioButton modePowerHomeRadio;
	private ETRadioButton modePowerVolumeRadio;

	private ETRadioButton dirImageRadio;
	private ETRadioButton dirDcimRadio;
	private ETRadioButton dirEtRadio;
	private ETMarqueeTextView dirImageText;
	private ETMarqueeTextView dirDcimText;
	private ETMarqueeTextView dirEtText;
	
	/**
	 * Each delay radio maps to a stored millisecond value: 3000, 5000, 10000 or 20000. The
	 * zero-delay radio stands for any other stored value.
	 */
	private ETRadioButton delay0Radio;
	private ETRadioButton delay3Radio;
	private ETRadioButton delay5Radio;
	private ETRadioButton delay10Radio;
	private ETRadioButton delay20Radio;

	private static String logDir = "easytouchLog";
	private static String logFileName = "sdfile.txt";
	private String prefsName = "token";
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_cut_setting);

		settings = DeviceSettings.getInstance();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// 返回到上一个界面的按钮
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Every radio and row registers this activity as its listener, and onClick dispatches on
		// the view id.
		voiceOpenRadio = (ETRadioButton) findViewById(R.id.rb_voice_open);
		voiceCloseRadio = (ETRadioButton) findViewById(R.id.rb_voice_close);

		voiceOpenRadio.setOnClickListener(this);
		voiceCloseRadio.setOnClickListener(this);

		modeDefaultRadio = (ETRadioButton) findViewById(R.id.rb_mode_default);
		modePowerHomeRadio = (ETRadioButton) findViewById(R.id.rb_mode_power_home);
		modePowerVolumeRadio = (ETRadioButton) findViewById(R.id.rb_mode_power_volume);

		modeDefaultRadio.setOnClickListener(this);
		modePowerHomeRadio.setOnClickListener(this);
		modePowerVolumeRadio.setOnClickListener(this);

		dirImageRadio = (ETRadioButton) findViewById(R.id.rg_screencut_dir_image);
		dirDcimRadio = (ETRadioButton) findViewById(R.id.rg_screencut_dir_dcim);
		dirEtRadio = (ETRadioButton) findViewById(R.id.rg_screencut_dir_et);
		
		dirImageText = (ETMarqueeTextView) findViewById(R.id.tv_screencut_dir_image);
		dirDcimText = (ETMarqueeTextView) findViewById(R.id.tv_screencut_dir_dcim);
		dirEtText = (ETMarqueeTextView) findViewById(R.id.tv_screencut_dir_et);
		
		// The row layouts are clickable too, so tapping anywhere on a path row selects that
		// directory just like tapping its radio. onClick gives each row id and radio id the same
		// case.
		LinearLayout dirImageLayout = (LinearLayout) findViewById(R.id.ll_screencut_dir_image);
		LinearLayout dirDcimLayout = (LinearLayout) findViewById(R.id.ll_screencut_dir_dcim);
		LinearLayout dirEtLayout = (LinearLayout) findViewById(R.id.ll_screencut_dir_et);
		
		dirImageLayout.setOnClickListener(this);
		dirDcimLayout.setOnClickListener(this);
		dirEtLayout.setOnClickListener(this);
		
		dirImageRadio.setOnClickListener(this);
		dirDcimRadio.setOnClickListener(this);
		dirEtRadio.setOnClickListener(this);
		

		delay0Radio = (ETRadioButton) findViewById(R.id.rg_screenshot_delay_0);
		delay3Radio = (ETRadioButton) findViewById(R.id.rg_screenshot_delay_3);
		delay5Radio = (ETRadioButton) findViewById(R.id.rg_screenshot_delay_5);
		delay10Radio = (ETRadioButton) findViewById(R.id.rg_screenshot_delay_10);
		delay20Radio = (ETRadioButton) findViewById(R.id.rg_screenshot_delay_20);

		delay0Radio.setOnClickListener(this);
		delay3Radio.setOnClickListener(this);
		delay5Radio.setOnClickListener(this);
		delay10Radio.setOnClickListener(this);
		delay20Radio.setOnClickListener(this);

	}

	/**
	 * Runs on every resume, so values changed elsewhere since the last visit are reflected in the
	 * radios.
	 */
	@Override
	protected void onResume() {
		if (DeviceSettings.isScreenshotVoiceEnabled()) {
			voiceOpenRadio.setCheck(true);
			voiceCloseRadio.setCheck(false);
		} else {
			voiceOpenRadio.setCheck(false);
			voiceCloseRadio.setCheck(true);
		}

		// A stored mode other than 0, 1 or 2 leaves all three mode radios unchecked.
		int screenshotMode = DeviceSettings.getScreenshotMode();
		if (screenshotMode == 0) {
			modeDefaultRadio.setCheck(true);
		} else if (screenshotMode == 1) {
			modePowerHomeRadio.setCheck(true);
		} else if (screenshotMode == 2) {
			modePowerVolumeRadio.setCheck(true);
		}

		// dir types 0 and 4 are stored back as 1 and 3
		int dirType = DeviceSettings.getScreenshotDirType();
		// A type outside 0 to 4 checks no directory radio and makes no path label visible.
		switch (dirType) {
		case 0:
		case 1:
			dirImageRadio.setCheck(true);
			DeviceSettings.setScreenshotDirType(1);
			String dir1 = DeviceSettings.getScreenshotDirByType(
					getApplicationContext(), 1);
			dirImageText.setText(dir1);
			dirImageText.setVisibility(View.VISIBLE);
			break;
		case 2:
			dirDcimRadio.setCheck(true);
			String dir2 = DeviceSettings.getScreenshotDirByType(
					getApplicationContext(), 2);
			dirDcimText.setText(dir2);
			dirDcimText.setVisibility(View.VISIBLE);
			break;
		case 3:
		case 4:
			dirEtRadio.setCheck(true);
			DeviceSettings.setScreenshotDirType(3);
			String dir3 = DeviceSettings.getScreenshotDirByType(
					getApplicationContext(), 3);
			dirEtText.setText(dir3);
			dirEtText.setVisibility(View.VISIBLE);
			break;
		}

		// The zero-delay click stores the animation duration plus 100 ms, not 0. For example, a
		// 300 ms duration stores 400, which matches no case here, so the default branch checks the
		// zero-delay radio.
		int delay = DeviceSettings.getScreenshotDelay();
		switch (delay) {
		case 0:
			delay0Radio.setCheck(true);
			break;
		case 3000:
			delay3Radio.setCheck(true);
			break;
		case 5000:
			delay5Radio.setCheck(true);
			break;
		case 10000:
			delay10Radio.setCheck(true);
			break;
		case 20000:
			delay20Radio.setCheck(true);
			break;
		default:
			delay0Radio.setCheck(true);
			break;
		}

		super.onResume();
	}

	/**
	 * The toolbar's up arrow arrives as android.R.id.home and closes this screen. Every other item
	 * goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean finish = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			finish = true;
		} else {
			finish = super.onOptionsItemSelected(item);
		}
		return finish;
	}

	/**
	 * Called before a new path label is shown, so at most one directory path is visible at a time.
	 */
	private void hideDirLabels() {
		dirImageText.setVisibility(View.GONE);
		dirDcimText.setVisibility(View.GONE);
		dirEtText.setVisibility(View.GONE);
	}

	/**
	 * Each case reads the current stored value before writing the new one, so that the event fires
	 * only on a real change. Re-tapping the option already selected rewrites the same value and
	 * sends no event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_voice_open:
			if (!DeviceSettings.isScreenshotVoiceEnabled()) {// 之前是关闭的
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}
			voiceOpenRadio.setCheck(true);
			voiceCloseRadio.setCheck(false);
			DeviceSettings.setScreenshotVoiceEnabled(true);
			break;

		case R.id.rb_voice_close:
			if (DeviceSettings.isScreenshotVoiceEnabled()) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}
			voiceOpenRadio.setCheck(false);
			voiceCloseRadio.setCheck(true);
			DeviceSettings.setScreenshotVoiceEnabled(false);
			break;

		// Same pattern for each of the three modes: compare with the stored mode, clear the group,
		// check this radio, then store 0, 1 or 2.
		case R.id.rb_mode_default:
			if (DeviceSettings.getScreenshotMode() != 0) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}
			// Clearing all three first keeps a previously checked mode radio from staying checked
			// alongside the new one.
			clearModeChecks();
			modeDefaultRadio.setCheck(true);
			DeviceSettings.setScreenshotMode(0);
			break;

		case R.id.rb_mode_power_home:
			if (DeviceSettings.getScreenshotMode() != 1) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}
			clearModeChecks();
			modePowerHomeRadio.setCheck(true);
			DeviceSettings.setScreenshotMode(1);
			break;

		case R.id.rb_mode_power_volume:
			if (DeviceSettings.getScreenshotMode() != 2) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}
			clearModeChecks();
			modePowerVolumeRadio.setCheck(true);
			DeviceSettings.setScreenshotMode(2);
			break;

		// Both the row id and the radio id land here.
		case R.id.ll_screencut_dir_image:
		case R.id.rg_screencut_dir_image:
			// onResume has already rewritten a stored 0 as 1, so tapping the image option that is
			// shown as selected sends no event.
			if (DeviceSettings.getScreenshotDirType() != 1) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}
			clearDirChecks();
			dirImageRadio.setCheck(true);
			DeviceSettings.setScreenshotDirType(1);

			hideDirLabels();
			String dir1 = DeviceSettings.getScreenshotDirByType(
					getApplicationContext(), 1);
			dirImageText.setText(dir1);
			dirImageText.setVisibility(View.VISIBLE);
			break;

		case R.id.ll_screencut_dir_dcim:
		case R.id.rg_screencut_dir_dcim:
			if (DeviceSettings.getScreenshotDirType() != 2) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}
			clearDirChecks();
			dirDcimRadio.setCheck(true);
			DeviceSettings.setScreenshotDirType(2);
			hideDirLabels();
			String dir2 = DeviceSettings.getScreenshotDirByType(
					getApplicationContext(), 2);
			dirDcimText.setText(dir2);
			dirDcimText.setVisibility(View.VISIBLE);
			break;

		case R.id.ll_screencut_dir_et:
		case R.id.rg_screencut_dir_et:
			if (DeviceSettings.getScreenshotDirType() != 3) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}
			clearDirChecks();
			dirEtRadio.setCheck(true);
			DeviceSettings.setScreenshotDirType(3);
			hideDirLabels();
			String dir3 = DeviceSettings.getScreenshotDirByType(
					getApplicationContext(), 3);
			dirEtText.setText(dir3);
			dirEtText.setVisibility(View.VISIBLE);
			break;

		case R.id.rg_screenshot_delay_0:
			// "no delay" stores the animation duration plus 100 ms
			int delay = DeviceSettings.getAnimDuration() + 100;
			// The comparison uses the freshly computed value. If the animation duration has
			// changed since the delay was last saved, re-tapping this option counts as a change
			// and sends the event.
			if (DeviceSettings.getScreenshotDelay() != delay) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}

			clearDelayChecks();
			delay0Radio.setCheck(true);
			DeviceSettings.setScreenshotDelay(delay);

			break;

		// These millisecond values must match the case labels in onResume. Otherwise a saved delay
		// would display as the zero-delay option.
		case R.id.rg_screenshot_delay_3:
			if (DeviceSettings.getScreenshotDelay() != 3000) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}

			clearDelayChecks();
			delay3Radio.setCheck(true);
			DeviceSettings.setScreenshotDelay(3000);
			break;

		case R.id.rg_screenshot_delay_5:
			if (DeviceSettings.getScreenshotDelay() != 5000) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}

			clearDelayChecks();
			delay5Radio.setCheck(true);
			DeviceSettings.setScreenshotDelay(5000);
			break;

		case R.id.rg_screenshot_delay_10:
			if (DeviceSettings.getScreenshotDelay() != 10000) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}

			clearDelayChecks();
			delay10Radio.setCheck(true);
			DeviceSettings.setScreenshotDelay(10000);
			break;

		case R.id.rg_screenshot_delay_20:
			if (DeviceSettings.getScreenshotDelay() != 20000) {
				MobclickAgent.onEvent(getApplicationContext(),"change_advanced");
			}

			clearDelayChecks();
			delay20Radio.setCheck(true);
			DeviceSettings.setScreenshotDelay(20000);
			
			SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			String token = prefs.getString("device_token", "");
			Date logCreateDate = new java.util.Date();
			String createDate = dateFormat.format(logCreateDate);
			String tag = dateTimeFormat.format(logCreateDate) + "    tag"+"    "+token;
			
			try {
		           File logDirFile = new File(getFilesDir(), logDir);
		           if (!logDirFile.exists()) // 判断文件夹是否存在，如果不存在就新建一个
		               logDirFile.mkdirs();
		           File logfile = new File(logDirFile, logFileName);

		           FileWriter fw = new FileWriter(logfile, false);
		           BufferedWriter writer = new BufferedWriter(fw);
		           writer.write(tag);
		           writer.newLine();// 换行
		           writer.close();
		           fw.close();
		       } catch (Exception e) {
		           e.printStackTrace();
		       }
			
			break;
		}

	}

	/**
	 * Unchecks every mode radio so the caller can check exactly one.
	 */
	private void clearModeChecks() {
		modeDefaultRadio.setCheck(false);
		modePowerHomeRadio.setCheck(false);
		modePowerVolumeRadio.setCheck(false);
	}

	/**
	 * Unchecks every directory radio. It leaves the path labels alone, which hideDirLabels
	 * handles.
	 */
	private void clearDirChecks() {
		dirImageRadio.setCheck(false);
		dirDcimRadio.setCheck(false);
		dirEtRadio.setCheck(false);
	}

	/**
	 * Unchecks all five delay radios before one is checked.
	 */
	private void clearDelayChecks() {
		delay0Radio.setCheck(false);
		delay3Radio.setCheck(false);
		delay5Radio.setCheck(false);
		delay10Radio.setCheck(false);
		delay20Radio.setCheck(false);
	}

	@Override
	public void finish() {
		super.finish();
	}

}
