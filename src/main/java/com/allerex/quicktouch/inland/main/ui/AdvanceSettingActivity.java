/*
 * Lets the user pick the lock-screen method and reach the gesture and screenshot settings. The two
 * ETRadioButtons are checked by hand here: clearRadioChecks unchecks both, and then the chosen one
 * is rechecked. onCreate does this from the stored type. onClick does it on a tap and also saves
 * the new type through DeviceSettings.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.sui.ETRadioButton;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class AdvanceSettingActivity extends BaseActivity implements View.OnClickListener{
	
	private ETRadioButton normalRadio;
	private ETRadioButton rootRadio;
	
	private SuiCustomBottomBar bottomBar;

	/**
	 * Unchecks both buttons so that, once the caller checks its choice, exactly one stays checked.
	 */
	private void clearRadioChecks(){
		this.normalRadio.setChecked(false);
		this.rootRadio.setChecked(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_advance_setting);
		bottomBar = (SuiCustomBottomBar) this.findViewById(R.id.bottom_bar);
		bottomBar.setClickListener(this);
		
		this.findViewById(R.id.lay_custom_action).setOnClickListener(this);
		this.findViewById(R.id.lay_screenshot_setting).setOnClickListener(this);
		
		DeviceSettings.getInstance();
		int lockType = DeviceSettings.getLockScreenType();
		
		normalRadio = (ETRadioButton) this.findViewById(R.id.rb_normal);
		rootRadio = (ETRadioButton) this.findViewById(R.id.rb_root);
		normalRadio.setOnClickListener(this);
		rootRadio.setOnClickListener(this);
		
		// Both button labels get the TextSettingItemContent350 style through each button's inner
		// TextView.
		rootRadio.getTextView().setTextAppearance(this.getApplicationContext(), R.style.TextSettingItemContent350);
		normalRadio.getTextView().setTextAppearance(this.getApplicationContext(), R.style.TextSettingItemContent350);

		
		// Type 1 selects normal; any other stored value shows root, though taps here only ever
		// save 1 or 2.
		if (lockType == 1) {
			// ordinary
			this.clearRadioChecks();
			normalRadio.setChecked(true);
		} else {
			this.clearRadioChecks();
			rootRadio.setChecked(true);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applying the fade after super.finish gives every exit, including the bottom-bar close,
		// the same animation.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lay_custom_action:
			Intent intent = new Intent(getApplicationContext(), GestureSettingActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.lay_screenshot_setting:
			Intent screenshotintent = new Intent(getApplicationContext(),ScreenCutSettingActivity.class);
			startActivity(screenshotintent);
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.Bottom_bar:
		case R.id.BTN_bottom_back:
			this.finish();
			break;
		// A tap updates the check marks first and then stores the type: 1 for normal, 2 for root.
		case R.id.rb_normal:
			this.clearRadioChecks();
			this.normalRadio.setChecked(true);
			DeviceSettings.getInstance();
			DeviceSettings.setLockScreenType(1);
			break;
		case R.id.rb_root:
			this.clearRadioChecks();
			this.rootRadio.setChecked(true);
			DeviceSettings.getInstance();
			DeviceSettings.setLockScreenType(2);
			break;
		default:
			break;
		}
		
	}

}
