/*
 * Screenshot options are read from the DeviceSettings singleton in onCreate, the matching button
 * in each group is checked, and the activity registers itself as the listener for every option.
 * Each later tap is handled in onClick, which writes the new value straight back to settings, so
 * there is no separate save step and leaving the screen keeps the last tap. For the directory
 * group the path for the chosen type is fetched from settings and shown under that option only.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.sui.ETMarqueeTextView;
import com.allerex.quicktouch.inland.sui.ETRadioButton;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

/**
 * Screenshot settings screen with four groups: sound, mode, save directory and delay. Radio
 * exclusivity is handled by hand: each click clears its group, checks one button and writes the
 * choice to DeviceSettings.
 */
public class ScreenCutSettingActivity extends BaseActivity implements
		 View.OnClickListener {
	private SuiCustomBottomBar bottomBar;

	private ETRadioButton voiceOpenButton;
	private ETRadioButton voiceCloseButton;

	private ETRadioButton modeDefaultButton;
	private ETRadioButton modePowerHomeButton;
	private ETRadioButton modePowerVolumeButton;

	private ETRadioButton dirImageButton;
	private ETRadioButton dirDcimButton;
	private ETRadioButton dirEtButton;

	private ETRadioButton delay0Button;
	private ETRadioButton delay3Button;
	private ETRadioButton delay5Button;
	private ETRadioButton delay10Button;
	private ETRadioButton delay20Button;
	/**
	 * Every read and every write on this screen goes through this shared instance.
	 */
	private DeviceSettings settings;
	/**
	 * Path labels for the three directory options; after any directory change at most one of them
	 * is visible.
	 */
	private ETMarqueeTextView dirImageText;
	private ETMarqueeTextView dirDcimText;
	private ETMarqueeTextView dirEtText;
	/**
	 * INVISIBLE rather than GONE, so hidden labels keep their space and the rows do not shift when
	 * another one is shown.
	 */
	private void hideDirTexts() {
		dirImageText.setVisibility(View.INVISIBLE);
		dirDcimText.setVisibility(View.INVISIBLE);
		dirEtText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each clear helper is called before the new button is checked; reversing the order would
	 * leave the group empty.
	 */
	private void clearModeButtons() {
		modeDefaultButton.setChecked(false);
		modePowerHomeButton.setChecked(false);
		modePowerVolumeButton.setChecked(false);
	}

	private void clearDirButtons() {
		dirImageButton.setChecked(false);
		dirDcimButton.setChecked(false);
		dirEtButton.setChecked(false);
	}

	private void clearDelayButtons() {
		delay0Button.setChecked(false);
		delay3Button.setChecked(false);
		delay5Button.setChecked(false);
		delay10Button.setChecked(false);
		delay20Button.setChecked(false);
	}

	@Override
	public void finish() {
		super.finish();
		// Overridden so closing this screen uses the same fade pair as the other settings screens.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Bottom_bar:
		case R.id.BTN_bottom_back:
			this.finish();
			break;
		// The sound group has only two buttons, so both are set directly without a clear helper.
		case R.id.rb_voice_open:
			voiceOpenButton.setChecked(true);
			voiceCloseButton.setChecked(false);
			settings.setScreenshotVoiceEnabled(true);
			break;
		case R.id.rb_voice_close:
			voiceOpenButton.setChecked(false);
			voiceCloseButton.setChecked(true);
			settings.setScreenshotVoiceEnabled(false);
			break;
		case R.id.rb_mode_default:
			clearModeButtons();
			modeDefaultButton.setChecked(true);
			// The mode codes 0, 1 and 2 are the same values onCreate tests to restore the checked
			// button.
			settings.setScreenshotMode(0);
			break;
		case R.id.rb_mode_power_home:
			clearModeButtons();
			modePowerHomeButton.setChecked(true);
			settings.setScreenshotMode(1);
			break;
		case R.id.rb_mode_power_volume:
			clearModeButtons();
			modePowerVolumeButton.setChecked(true);
			settings.setScreenshotMode(2);
			break;
		// Directory taps arrive from the row layouts, not the radio buttons inside them, so the
		// row ids are the case labels here.
		case R.id.ll_screencut_dir_image:
			Log.i("ScreenCutSettingActivity", "ll_screencut_dir_image");
			clearDirButtons();
			dirImageButton.setChecked(true);
			// The type is stored before its path is requested, and the path is fetched for the
			// same type constant so label and setting agree.
			settings.setScreenshotDirType(1);
			// Hiding all labels first means a previously shown path disappears when another row is
			// chosen.
			hideDirTexts();
			String path_temp11 = settings.getScreenshotDirByType(getApplicationContext(), 1);
			dirImageText.setText(path_temp11);
			dirImageText.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_screencut_dir_dcim:
			clearDirButtons();
			dirDcimButton.setChecked(true);
			settings.setScreenshotDirType(2);
			hideDirTexts();
			String path_temp12 = settings.getScreenshotDirByType(getApplicationContext(), 2);
			Log.i("ScreenCutSettingActivity", "ll_screencut_dir_dcim:"
					+ path_temp12);
			dirDcimText.setText(path_temp12);
			dirDcimText.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_screencut_dir_et:
			clearDirButtons();
			dirEtButton.setChecked(true);
			settings.setScreenshotDirType(3);
			hideDirTexts();
			String path_temp13 = settings.getScreenshotDirByType(getApplicationContext(), 3);
			Log.i("ScreenCutSettingActivity", "ll_screencut_dir_et:"
					+ path_temp13);
			dirEtText.setText(path_temp13);
			dirEtText.setVisibility(View.VISIBLE);
			break;
		case R.id.rg_screenshot_delay_0:
			clearDelayButtons();
			delay0Button.setChecked(true);
			// The "0" option stores the animation duration plus 100 rather than 0; with a duration
			// of 300 that is 400, which onCreate does not match exactly and so shows through its
			// default case as delay 0 again.
			settings.setScreenshotDelay(settings.getAnimDuration() + 100);
			break;
		case R.id.rg_screenshot_delay_3:
			clearDelayButtons();
			delay3Button.setChecked(true);
			settings.setScreenshotDelay(3000);
			break;
		case R.id.rg_screenshot_delay_5:
			clearDelayButtons();
			delay5Button.setChecked(true);
			settings.setScreenshotDelay(5000);
			break;
		case R.id.rg_screenshot_delay_10:
			clearDelayButtons();
			delay10Button.setChecked(true);
			settings.setScreenshotDelay(10000);
			break;
		case R.id.rg_screenshot_delay_20:
			clearDelayButtons();
			delay20Button.setChecked(true);
			settings.setScreenshotDelay(20000);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_cut_setting);
		// Fetched first because every group below reads its initial state from it.
		this.settings = DeviceSettings.getInstance();
		this.bottomBar = ((SuiCustomBottomBar) findViewById(R.id.bottom_bar));
		this.bottomBar.setClickListener(this);
		voiceOpenButton = ((ETRadioButton) findViewById(R.id.rb_voice_open));
		voiceCloseButton = ((ETRadioButton) findViewById(R.id.rb_voice_close));
		if (this.settings.isScreenshotVoiceEnabled()) {
			voiceOpenButton.setChecked(true);
			voiceCloseButton.setChecked(false);
		} else {
			voiceOpenButton.setChecked(false);
			voiceCloseButton.setChecked(true);
		}
		voiceOpenButton.setOnClickListener(this);
		voiceCloseButton.setOnClickListener(this);
		modeDefaultButton = ((ETRadioButton) findViewById(R.id.rb_mode_default));
		modePowerHomeButton = ((ETRadioButton) findViewById(R.id.rb_mode_power_home));
		modePowerVolumeButton = ((ETRadioButton) findViewById(R.id.rb_mode_power_volume));
		modeDefaultButton.setOnClickListener(this);
		modePowerHomeButton.setOnClickListener(this);
		modePowerVolumeButton.setOnClickListener(this);
		// A stored mode outside 0 to 2 leaves none of the three buttons checked.
		int mode = settings.getScreenshotMode();
		if (mode == 0) {
			modeDefaultButton.setChecked(true);
		} else if (mode == 1) {
			modePowerHomeButton.setChecked(true);
		} else if (mode == 2) {
			modePowerVolumeButton.setChecked(true);
		}
		dirImageButton = ((ETRadioButton) findViewById(R.id.rg_screencut_dir_image));
		dirDcimButton = ((ETRadioButton) findViewById(R.id.rg_screencut_dir_dcim));
		dirEtButton = ((ETRadioButton) findViewById(R.id.rg_screencut_dir_et));
		dirImageText = ((ETMarqueeTextView) findViewById(R.id.tv_screencut_dir_image));
		dirDcimText = ((ETMarqueeTextView) findViewById(R.id.tv_screencut_dir_dcim));
		dirEtText = ((ETMarqueeTextView) findViewById(R.id.tv_screencut_dir_et));
		LinearLayout ll11 = (LinearLayout) findViewById(R.id.ll_screencut_dir_image);
		LinearLayout ll12 = (LinearLayout) findViewById(R.id.ll_screencut_dir_dcim);
		LinearLayout ll13 = (LinearLayout) findViewById(R.id.ll_screencut_dir_et);
		ll11.setOnClickListener(this);
		ll12.setOnClickListener(this);
		ll13.setOnClickListener(this);
		int dirType = settings.getScreenshotDirType();

		// types 0 and 4 are stored back as 1 and 3
		switch (dirType) {
		case 0:
		case 1:
			dirImageButton.setChecked(true);
			settings.setScreenshotDirType(1);
			String path_temp11 = settings.getScreenshotDirByType(getApplicationContext(), 1);
			dirImageText.setText(path_temp11);
			dirImageText.setVisibility(View.VISIBLE);
			break;
		// Type 2 needs no rewrite; a stored type outside 0 to 4 matches no case, so no directory
		// is checked and no path is shown.
		case 2:
			dirDcimButton.setChecked(true);
			String path_temp12 = settings.getScreenshotDirByType(getApplicationContext(), 2);
			dirDcimText.setText(path_temp12);
			dirDcimText.setVisibility(View.VISIBLE);
			break;
		case 3:
		case 4:
			dirEtButton.setChecked(true);
			settings.setScreenshotDirType(3);
			String path_temp13 = settings.getScreenshotDirByType(getApplicationContext(), 3);
			dirEtText.setText(path_temp13);
			dirEtText.setVisibility(View.VISIBLE);
			break;
		}

		delay0Button = ((ETRadioButton) findViewById(R.id.rg_screenshot_delay_0));
		delay3Button = ((ETRadioButton) findViewById(R.id.rg_screenshot_delay_3));
		delay5Button = ((ETRadioButton) findViewById(R.id.rg_screenshot_delay_5));
		delay10Button = ((ETRadioButton) findViewById(R.id.rg_screenshot_delay_10));
		delay20Button = ((ETRadioButton) findViewById(R.id.rg_screenshot_delay_20));
		delay0Button.setOnClickListener(this);
		delay3Button.setOnClickListener(this);
		delay5Button.setOnClickListener(this);
		delay10Button.setOnClickListener(this);
		delay20Button.setOnClickListener(this);
		int delay = settings.getScreenshotDelay();
		switch (delay) {
		case 0:
			delay0Button.setChecked(true);
			break;
		case 3000:
			delay3Button.setChecked(true);
			break;
		case 5000:
			delay5Button.setChecked(true);
			break;
		case 10000:
			delay10Button.setChecked(true);
			break;
		case 20000:
			delay20Button.setChecked(true);
			break;
		// Any unlisted value, such as the animation-based value written for the "0" option, checks
		// the first delay button.
		default:
			delay0Button.setChecked(true);
			break;
		}
	}
}
