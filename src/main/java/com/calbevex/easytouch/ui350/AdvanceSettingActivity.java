/*
 * Shows the advanced settings screen. onCreate loads each row's switch from DeviceSettings, and
 * that switch's change listener writes the new value back. The listener then usually logs an
 * analytics event, and for some rows it restarts or notifies the floating service. Tapping a row
 * only toggles its switch in onClick, so all saving runs through the listeners registered in
 * onCreate. Below API level 11, three rows are hidden and get no listeners. The two lock-screen
 * radio buttons act as one choice stored as an int type, which onResume re-reads so the checked
 * button follows the stored value.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.ui.ETRadioButton;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.rey.material.widget.Switch;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.HashMap;

public class AdvanceSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Row views are looked up in onCreate and then used by onClick and by the switch listeners, so
	 * they must be set before either runs; smartHideItem and fullscreenHideItem are assigned on
	 * every API level, so they are not null even when hidden.
	 */
	ClientSettingItemView smartDisplacementItem;
	ClientSettingItemView smartHideItem;
	ClientSettingItemView hideWhenScreenOffItem;
	ClientSettingItemView optionalPositionItem;
	ClientSettingItemView vibrateSettingItem;
	ClientSettingItemView animSettingItem;
	ClientSettingItemView fullscreenHideItem;
	/**
	 * Radio pair for the lock-screen mode; exactly one ends up checked because every change first
	 * clears both through resetRadioButtons.
	 */
	private ETRadioButton normalRadioButton;
	private ETRadioButton rootRadioButton;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_setting453);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);

		findViewById(R.id.lay_screenshot_setting).setOnClickListener(this);
		findViewById(R.id.lay_notification).setOnClickListener(this);
		boolean smartDisplacement = false;
		smartDisplacementItem = (ClientSettingItemView) findViewById(R.id.rl_smart_displacement);
		DeviceSettings.getInstance();
		getApplicationContext();
		smartDisplacement = DeviceSettings.isSmartDisplacement();
		// The stored value is applied before the listener is registered, so loading the saved
		// state neither writes it back nor logs an event.
		smartDisplacementItem.getSwitch().setChecked(smartDisplacement);
		smartDisplacementItem.setOnClickListener(this);
		smartDisplacementItem.getSwitch().setOnCheckedChangeListener(
				new Switch.OnCheckedChangeListener() {

					@Override
					public final void onCheckedChanged(Switch view, boolean b) {
						smartDisplacementItem.getSwitch().setChecked(b);
						DeviceSettings.getInstance();
						getApplicationContext();
						DeviceSettings.setSmartDisplacement(b);
						MobclickAgent.onEvent(getApplicationContext(), "change_advanced");
					}
				});
		// Below API level 11 the smart-hide row is set to GONE and gets no click or switch
		// listener, so its setting cannot be changed from this screen.
		if (Build.VERSION.SDK_INT >= 11) {

			boolean smartHide = false;
			smartHideItem = (ClientSettingItemView) findViewById(R.id.rl_smart_hide);
			DeviceSettings.getInstance();
			getApplicationContext();
			smartHide = DeviceSettings.isSmartHide();
			smartHideItem.getSwitch().setChecked(smartHide);
			smartHideItem.setOnClickListener(this);
			smartHideItem.getSwitch().setOnCheckedChangeListener(
					new Switch.OnCheckedChangeListener() {

						@Override
						public final void onCheckedChanged(Switch view, boolean b) {
							smartHideItem.getSwitch().setChecked(b);
							DeviceSettings.getInstance();
							getApplicationContext();
							DeviceSettings.setSmartHide(b);
							MobclickAgent.onEvent(getApplicationContext(), "change_advanced");
						}
					});

		} else {

			smartHideItem = (ClientSettingItemView) findViewById(R.id.rl_smart_hide);
			smartHideItem.setVisibility(View.GONE);
		}

		hideWhenScreenOffItem = (ClientSettingItemView) findViewById(R.id.rl_hide_when_screen_off);
		if (Build.VERSION.SDK_INT >= 11) {
			DeviceSettings.getInstance();
			getApplicationContext();
			// The switch is loaded from isShowWhenScreenOff, while the listener below stores the
			// negated switch state through setHideWhenScreenOff, so a checked switch corresponds
			// to a hide flag of false.
			boolean hideWhenScreenOff = DeviceSettings.isShowWhenScreenOff();
			hideWhenScreenOffItem.getSwitch().setChecked(hideWhenScreenOff);

			hideWhenScreenOffItem.setOnClickListener(this);
			hideWhenScreenOffItem.getSwitch().setOnCheckedChangeListener(
					new Switch.OnCheckedChangeListener() {
						@Override
						public final void onCheckedChanged(Switch view, boolean newValue) {
							hideWhenScreenOffItem.getSwitch()
									.setChecked(newValue);
							DeviceSettings.getInstance();
							getApplicationContext();
							DeviceSettings.setHideWhenScreenOff(! newValue);
							// Services are restarted only after the flag is saved, so the restart
							// sees the new value.
							SystemNavigator
									.restartServices(AdvanceSettingActivity.this
											.getApplicationContext());
							MobclickAgent.onEvent(getApplicationContext(), "change_advanced");
						}
					});
		} else {

			hideWhenScreenOffItem.setVisibility(View.GONE);
		}

		boolean positionChang = false;
		optionalPositionItem = (ClientSettingItemView) findViewById(R.id.rl_optional_position);
		DeviceSettings.getInstance();
		getApplicationContext();
		positionChang = DeviceSettings.isOptionalPosition();
		optionalPositionItem.getSwitch().setChecked(positionChang);
		optionalPositionItem.setOnClickListener(this);
		optionalPositionItem.getSwitch().setOnCheckedChangeListener(
				new Switch.OnCheckedChangeListener() {

					@Override
					public final void onCheckedChanged(Switch view, boolean b) {
						optionalPositionItem.getSwitch().setChecked(b);
						DeviceSettings.getInstance();
						getApplicationContext();
						DeviceSettings.setOptionalPosition(b);
						// The restart broadcast is sent after setOptionalPosition, so whatever
						// handles it can read the already-saved position setting.
						Intent restart = new Intent(EasyTouchService.ACTION_RESTART);

						AdvanceSettingActivity.this
								.getApplicationContext().sendBroadcast(restart);
						MobclickAgent.onEvent(getApplicationContext(), "change_advanced");
					}
				});
		// vibrate setting
		boolean opened = false;
		vibrateSettingItem = (ClientSettingItemView) findViewById(R.id.lay_vibrate_setting);
		DeviceSettings.getInstance();
		getApplicationContext();
		opened = DeviceSettings.isVibrateOpenEnabled();
		vibrateSettingItem.getSwitch().setChecked(opened);
		vibrateSettingItem.setOnClickListener(this);
		vibrateSettingItem.getSwitch().setOnCheckedChangeListener(
				new Switch.OnCheckedChangeListener() {

					@Override
					public final void onCheckedChanged(Switch view, boolean b) {
						vibrateSettingItem.getSwitch().setChecked(b);
						DeviceSettings.getInstance();
						getApplicationContext();
						DeviceSettings.setVibrateOpenEnabled(b);
						MobclickAgent.onEvent(AdvanceSettingActivity.this.getApplicationContext(), "change_advanced");
					}
				});
		// anim setting
		animSettingItem = (ClientSettingItemView) findViewById(R.id.lay_anim_setting);
		DeviceSettings.getInstance();
		getApplicationContext();
		opened = DeviceSettings.isAnimOpenEnabled();
		animSettingItem.getSwitch().setChecked(opened);
		animSettingItem.setOnClickListener(this);
		animSettingItem.getSwitch().setOnCheckedChangeListener(
				new Switch.OnCheckedChangeListener() {

					@Override
					public final void onCheckedChanged(Switch view, boolean open) {
						animSettingItem.getSwitch().setChecked(open);
						DeviceSettings.getInstance();
						getApplicationContext();
						DeviceSettings.setAnimOpenEnabled(open);
						// This row logs no analytics event; instead it broadcasts the new state in
						// the "isShowAnim" extra.
						Intent intent = new Intent(EasyTouchService.ACTION_SETTING_ANIM_CHANGED);
						intent.putExtra("isShowAnim",open);

						AdvanceSettingActivity.this.getApplicationContext().sendBroadcast(intent);
					}
				});

        //全屏隐藏
		if (Build.VERSION.SDK_INT >= 11) {
			fullscreenHideItem = (ClientSettingItemView) findViewById(R.id.lay_fullscreen_hide);
			DeviceSettings.getInstance();
			getApplicationContext();
			boolean fullscreenHide = DeviceSettings.isFullScreenHideEnabled();
			fullscreenHideItem.getSwitch().setChecked(fullscreenHide);
			fullscreenHideItem.setOnClickListener(this);
			fullscreenHideItem.getSwitch().setOnCheckedChangeListener(
					new Switch.OnCheckedChangeListener() {
						@Override
						public final void onCheckedChanged(Switch view, boolean newValue) {
							fullscreenHideItem.getSwitch()
									.setChecked(newValue);
							DeviceSettings.getInstance();
							getApplicationContext();
							DeviceSettings.setFullScreenHideEnabled(newValue);
							// The on or off state is sent as the "type" parameter of a separate
							// "full_screen_hidden" event, not the shared "change_advanced" event.
							if(newValue){
								HashMap<String, String> hashMap = new HashMap<>();
								hashMap.put("type","on");
								MobclickAgent.onEvent(AdvanceSettingActivity.this, "full_screen_hidden", hashMap);
							}else{
								HashMap<String, String> hashMap = new HashMap<>();
								hashMap.put("type","off");
								MobclickAgent.onEvent(AdvanceSettingActivity.this, "full_screen_hidden", hashMap);
							}
						}
					});
		} else {

			fullscreenHideItem = (ClientSettingItemView) findViewById(R.id.lay_fullscreen_hide);
			fullscreenHideItem.setVisibility(View.GONE);
		}

		//锁屏方式选择
		normalRadioButton = (ETRadioButton) findViewById(R.id.rb_normal);
		rootRadioButton = (ETRadioButton) findViewById(R.id.rb_root);
		normalRadioButton.setOnClickListener(this);
		rootRadioButton.setOnClickListener(this);
		DeviceSettings.getInstance();
		getApplicationContext();
		// A type of 1 checks the normal button; any other value, including the 2 written by the
		// root button, checks the root button.
		int lockScreenType = DeviceSettings.getLockScreenType();
		if (lockScreenType == 1) {
			resetRadioButtons();
			normalRadioButton.setCheck(true);
		} else {
			resetRadioButtons();
			rootRadioButton.setCheck(true);
		}
	}

	/**
	 * Clears both buttons; every caller then checks exactly one of them, which is what keeps the
	 * pair exclusive.
	 */
	private void resetRadioButtons() {
		normalRadioButton.setCheck(false);
		rootRadioButton.setCheck(false);
	}



	/**
	 * Re-reads the lock-screen type each time the screen returns to the foreground, using the same
	 * 1-versus-other rule as onCreate; the switch rows are not refreshed here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DeviceSettings.getInstance();
		getApplicationContext();
		int lockScreenType = DeviceSettings.getLockScreenType();
		if (lockScreenType == 1) {
			resetRadioButtons();
			normalRadioButton.setCheck(true);
		} else {
			resetRadioButtons();
			rootRadioButton.setCheck(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The toolbar's up arrow, enabled in onCreate, closes this screen; any other item goes to the
	 * base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_notification:

			startActivity(new Intent(getApplicationContext(),NotificationSettingActivity350.class));
			break;
		case R.id.rl_smart_displacement:

			smartDisplacementItem.getSwitch().toggle();
			break;
		case R.id.rl_hide_when_screen_off:

			hideWhenScreenOffItem.getSwitch().toggle();
			break;
		case R.id.rl_smart_hide:

			smartHideItem.getSwitch().toggle();
			break;
		case R.id.rl_optional_position:

			optionalPositionItem.getSwitch().toggle();
			break;
		case R.id.lay_vibrate_setting:

			vibrateSettingItem.getSwitch().toggle();
			break;
		case R.id.lay_anim_setting:

			animSettingItem.getSwitch().toggle();
			break;
	    case R.id.lay_fullscreen_hide:

	    	fullscreenHideItem.getSwitch().toggle();
		    break;
		case R.id.lay_screenshot_setting:

			startActivity(new Intent(getApplicationContext(),ScreenCutSettingActivity.class));
			break;

		// Stores 1 for normal mode and 2 for root mode, the values that onCreate and onResume test
		// against.
		case R.id.rb_normal: {
			resetRadioButtons();
			normalRadioButton.setCheck(true);
			DeviceSettings.getInstance();
			getApplicationContext();
			DeviceSettings.setLockScreenType(1);
			MobclickAgent.onEvent(getApplicationContext(), "change_advanced");
			break;
		}
		case R.id.rb_root: {
			resetRadioButtons();
			rootRadioButton.setCheck(true);
			DeviceSettings.getInstance();
			getApplicationContext();
			DeviceSettings.setLockScreenType(2);
			MobclickAgent.onEvent(getApplicationContext(), "change_advanced");
			break;
		}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
