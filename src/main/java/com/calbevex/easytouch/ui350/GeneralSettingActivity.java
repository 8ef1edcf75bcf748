/*
 * Presents the general settings screen for the floating touch panel. Each row is a RelativeLayout
 * whose click flips its checkbox and writes the new value to the DeviceSettings singleton. Where
 * the running EasyTouchService must react, the click also starts or stops services or sends a
 * broadcast, and most toggles log a Umeng event. The smart-hide row depends on the
 * hide-when-screen-off row and is disabled while that row is checked. A vendor setup row appears
 * only on EMUI, MIUI and some Flyme builds, and the shared onClick routes the remaining rows and
 * the bottom bar.
 */
package com.calbevex.easytouch.ui350;

import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;
import com.tencent.android.tpush.service.XGPushService;

/**
 * Also acts as the click listener for the bottom bar and for the navigation rows wired at the end
 * of onCreate.
 */
public class GeneralSettingActivity extends BaseActivity implements View.OnClickListener{
	private SuiCustomBottomBar bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_setting);
		bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
		bottomBar.setListener(this);
		final CheckBox box = (CheckBox) findViewById(R.id.cb_et_enable);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_et_enabled);
		// The checkbox starts from the stored setting; each row click reads the checkbox rather
		// than the setting, so the two must agree from here on.
		box.setChecked(DeviceSettings.getInstance().isAssistantTouchEnabled());
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// bEnable is the state before the click: false means the panel is being turned on,
				// so the service is started and bound; true means it is being turned off.
				boolean bEnable = box.isChecked();
				box.setChecked(!bEnable);
				DeviceSettings.getInstance().setAssistantTouchEnabled(!bEnable);

				Intent etService = new Intent(getApplicationContext(), EasyTouchService.class);
				Intent PushService = new Intent(getApplicationContext(), XGPushService.class);
				if (bEnable == false) {
					getApplicationContext().startService(etService);
					Application.bindEasyTouchService(getApplicationContext());
					MobclickAgent.onEvent(getApplicationContext(), "show_pannel");
				} else {
					// Unbinding comes before stopService because a started service that is still
					// bound is not destroyed by stopService alone. The push service is stopped
					// before this sequence and started again after it.
					getApplicationContext().stopService(PushService);
					Application.unbindEasyTouchService(getApplicationContext());
					getApplicationContext().stopService(etService);
					getApplicationContext().startService(PushService);
					MobclickAgent.onEvent(getApplicationContext(), "hide_pannel");
				}
				MobclickAgent.onEvent(getApplicationContext(), "change_general");
			}
		});

		final CheckBox startWithBox = (CheckBox) findViewById(R.id.cb_auto_open);
		RelativeLayout autoOpenLayout = (RelativeLayout) findViewById(R.id.rl_auto_open);
		DeviceSettings.getInstance().setAutoOpenEnabled(getApplicationContext(), true);
		// The auto open option is forced on and its row is hidden below
		DeviceSettings.getInstance().isSupported();
		startWithBox.setChecked(true);
		autoOpenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bEnable = startWithBox.isChecked();
				startWithBox.setChecked(!bEnable);
				DeviceSettings.getInstance().setAutoOpenEnabled(getApplicationContext(), !bEnable);
			}
		});

		final RelativeLayout smartHideLayout = (RelativeLayout) findViewById(R.id.rl_smart_hide);
		final CheckBox smartHideBox = (CheckBox) findViewById(R.id.cb_smart_hide);
		final TextView textTitle = (TextView) findViewById(R.id.tv_smart_hide_title);
		final TextView textContent = (TextView) findViewById(R.id.tv_smart_hide_content);

		RelativeLayout hideWhenScreenOffLayout = (RelativeLayout)findViewById(R.id.rl_hide_when_screen_off);
		final CheckBox hideWhenScreenOffSelect = (CheckBox)findViewById(R.id.cb_hide_when_screen_off);
		hideWhenScreenOffSelect.setChecked(DeviceSettings.getInstance().isShowWhenScreenOff());
		hideWhenScreenOffLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bShow = hideWhenScreenOffSelect.isChecked();
				hideWhenScreenOffSelect.setChecked(!bShow);
				// A false bShow means the box has just become checked; the smart-hide row and its
				// box are then disabled, the title takes the text_title colour and the description
				// switches to the smart-show text.
				if(!bShow) {
					smartHideLayout.setEnabled(false);
					smartHideBox.setEnabled(false);
					textTitle.setTextColor(getResources().getColor(R.color.text_title));
					textContent.setText(getResources().getString(R.string.smart_show_desc));
				}else{
					smartHideLayout.setEnabled(true);
					smartHideBox.setEnabled(true);
					textTitle.setTextColor(getResources().getColor(R.color.text_main));
					textContent.setText(getResources().getString(R.string.smart_hide_desc));
				}
				DeviceSettings.getInstance().setHideWhenScreenOff(bShow);
				// Services are restarted so the running panel works with the changed screen-off
				// setting.
				SystemNavigator.restartServices(getApplicationContext());
				MobclickAgent.onEvent(getApplicationContext(), "change_general");
			}
		});


		smartHideBox.setChecked(DeviceSettings.getInstance().isSmartHide());
		smartHideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bHide = smartHideBox.isChecked();
				smartHideBox.setChecked(!bHide);
				DeviceSettings.getInstance().setSmartHide(!bHide);
				// Broadcast only after the value is saved, so any receiver of this action reads
				// the new smart-hide value.
				Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FLOATBUTTON);
				sendBroadcast(intent);
				MobclickAgent.onEvent(getApplicationContext(), "change_general");
			}
		});
		// Applies the same enabled state, colour and text as the screen-off click handler, so the
		// smart-hide row matches the stored setting when the screen opens.
		if(hideWhenScreenOffSelect.isChecked()) {
			smartHideLayout.setEnabled(false);
			smartHideBox.setEnabled(false);
			textTitle.setTextColor(getResources().getColor(R.color.text_title));
			textContent.setText(getResources().getString(R.string.smart_show_desc));
		}else{
			smartHideLayout.setEnabled(true);
			smartHideBox.setEnabled(true);
			textTitle.setTextColor(getResources().getColor(R.color.text_main));
			textContent.setText(getResources().getString(R.string.smart_hide_desc));
		}


		final RelativeLayout smartDisplacementLayout = (RelativeLayout) findViewById(R.id.rl_smart_displacement);
		final CheckBox smartDisplacementBox = (CheckBox) findViewById(R.id.cb_smart_displacement);

		smartDisplacementBox.setChecked(DeviceSettings.getInstance().isSmartDisplacement());
		smartDisplacementLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bShow = smartDisplacementBox.isChecked();
				smartDisplacementBox.setChecked(!bShow);
				DeviceSettings.getInstance().setSmartDisplacement(!bShow);
				MobclickAgent.onEvent(getApplicationContext(), "change_general");
			}
		});

		RelativeLayout optionalPositinLayout = (RelativeLayout)findViewById(R.id.rl_optional_position);
		final CheckBox optionalPositionBox = (CheckBox)findViewById(R.id.cb_optional_position);
		optionalPositionBox.setChecked(DeviceSettings.getInstance().isOptionalPosition());
		optionalPositinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bEnable = optionalPositionBox.isChecked();
				optionalPositionBox.setChecked(!bEnable);
				DeviceSettings.getInstance().setOptionalPosition(!bEnable);
				// Unlike the other toggles, this one broadcasts ACTION_RESTART through the
				// application context after saving.
				Intent intent = new Intent(EasyTouchService.ACTION_RESTART);
				getApplicationContext().sendBroadcast(intent);
				MobclickAgent.onEvent(getApplicationContext(), "change_general");
			}
		});

		findViewById(R.id.lay_notification).setOnClickListener(this);

		// True when an EMUI version string is present, the device is Xiaomi, or the lower-cased
		// display string contains flymeos3, flymeos4 or flyme5. It sets the visibility of both the
		// setup row and the view with id view.
		boolean isLayoutVisible = !TextUtils.isEmpty(VendorSettingsHelper.getEmuiVersion())
				|| VendorSettingsHelper.isXiaomi()
				|| VendorSettingsHelper.getDisplayLower().contains("flymeos3")
				|| VendorSettingsHelper.getDisplayLower().contains("flymeos4")
				|| VendorSettingsHelper.getDisplayLower().contains("flyme5");

		View view_setting = findViewById(R.id.lay_initial_setting);
		view_setting.setVisibility(isLayoutVisible ? View.VISIBLE : View.GONE);
		view_setting.setOnClickListener(this);

		findViewById(R.id.view).setVisibility(isLayoutVisible ? View.VISIBLE : View.GONE);

		// Hidden after its listener is set, so the forced auto-open value cannot be changed from
		// this screen.
		autoOpenLayout.setVisibility(View.GONE);

		findViewById(R.id.lay_display).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// The bottom bar's back button and the bar itself both close the screen.
			case R.id.BTN_bottom_back:
			case R.id.Bottom_bar:
				GeneralSettingActivity.this.finish();
				break;

			case R.id.lay_notification:
				startActivity(new Intent(getApplicationContext(), NotificationSettingActivity350.class));
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;

			// Each vendor branch opens InitialSettingActivity with its own code, tested in the
			// same vendor order as the visibility check; MIUI V6 or later gets a different code
			// from older MIUI. If no branch matches, nothing starts.
			case R.id.lay_initial_setting:
				if(VendorSettingsHelper.getEmuiVersion() != null){
					InitialSettingActivity.startInitialSettingActivity(GeneralSettingActivity.this, 20);
				}else if(VendorSettingsHelper.isXiaomi()){
					if (VendorSettingsHelper.isMiuiV6OrLater()) {
						InitialSettingActivity.startInitialSettingActivity(GeneralSettingActivity.this, 22);
					} else {
						InitialSettingActivity.startInitialSettingActivity(GeneralSettingActivity.this, 21);
					}
				}else if(VendorSettingsHelper.getDisplayLower().contains("flymeos3")
						|| VendorSettingsHelper.getDisplayLower().contains("flymeos4")
						|| VendorSettingsHelper.getDisplayLower().contains("flyme5")){
					InitialSettingActivity.startInitialSettingActivity(GeneralSettingActivity.this, 23);
				}
				break;

			case R.id.lay_display:
				startActivity(new Intent(this, DisplaySettingActivity.class));
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
		}
	}

	/**
	 * Applying the fade here gives every finish call, including the bottom bar cases above, the
	 * same exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
