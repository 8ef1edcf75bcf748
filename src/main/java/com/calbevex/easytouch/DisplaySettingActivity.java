/*
 * Settings screen for the floating button's animation speed, transparency and size. The current
 * values are read through DeviceSettings to set up the controls. Speed is written straight into
 * the "config" shared preferences under "anim_duation". Alpha and size go through DeviceSettings
 * setters. EasyTouchService is told by broadcast after each speed change and after each seek-bar
 * drag ends.
 */
package com.calbevex.easytouch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.BaseActivity;

public class DisplaySettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_setting);
		DeviceSettings.getInstance();
		getApplicationContext();
		int anim_duation = DeviceSettings.getAnimDuration();
		RadioGroup rg_anim_speed = (RadioGroup) findViewById(R.id.rg_anim_speed);
		// Only the durations 160, 230 and 300 map to a button, so any other stored value leaves
		// the group with nothing checked.
		switch (anim_duation) {
		case 160:
			rg_anim_speed.check(R.id.rb_quick);
			break;
		case 230:
			rg_anim_speed.check(R.id.rb_normal);
			break;
		case 300:
			rg_anim_speed.check(R.id.rb_slow);
			break;
		}
		// The listener is attached only after the initial check, so restoring the saved choice
		// neither rewrites the preference nor sends a broadcast.
		rg_anim_speed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(
						"config", MODE_PRIVATE).edit();
				// commit() writes synchronously, so the new duration is stored before the
				// broadcast below goes out. An unmatched id writes nothing.
				switch (checkedId) {
				case R.id.rb_quick:
					editor.putInt("anim_duation", 160).commit();
					break;
				case R.id.rb_normal:
					editor.putInt("anim_duation", 230).commit();
					break;
				case R.id.rb_slow:
					editor.putInt("anim_duation", 300).commit();
					break;
				default:
					break;
				}
				// This broadcast is sent for every checked change, including ids that matched no
				// case.
				Intent intent = new Intent(
						EasyTouchService.ACTION_ANIMATION_SETTING_CHANGED);
				getApplicationContext().sendBroadcast(intent);
			}
		});
		SeekBar sb_alpha = (SeekBar) findViewById(R.id.sb_alpha);
		// Progress spans 0 to 255, the usual 8-bit alpha range.
		sb_alpha.setMax(255);
		DeviceSettings.getInstance();
		getApplicationContext();
		sb_alpha.setProgress(DeviceSettings.getAlpha());
		sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Intermediate values are stored by onProgressChanged during the drag, but the
				// service is notified only once, when the drag ends.
				Intent intent = new Intent(EasyTouchService.ACTION_SETTING_CHANGED);
				getApplicationContext().sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only changes made by the user are stored; programmatic setProgress calls pass
				// through without writing.
				if (fromUser) {
					DeviceSettings.getInstance();
					getApplicationContext();
					DeviceSettings.setAlpha(progress);
				}
			}
		});
		SeekBar sb_size = (SeekBar) findViewById(R.id.sb_size);
		// The upper bound is the size_float_button dimension in pixels. For example, if it
		// resolves to 60 px, the stored size can range from 0 to 60.
		sb_size.setMax(getResources().getDimensionPixelSize(
				R.dimen.size_float_button));
		DeviceSettings.getInstance();
		sb_size.setProgress(DeviceSettings.getSize(
				getApplicationContext()));
		sb_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Intent intent = new Intent(EasyTouchService.ACTION_SETTING_CHANGED);
				getApplicationContext().sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					DeviceSettings.getInstance();
					getApplicationContext();
					DeviceSettings.setSize(progress);
				}
			}
		});

		// The top-bar back button and the system back key both just close the screen.
		findViewById(R.id.btn_topbar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
