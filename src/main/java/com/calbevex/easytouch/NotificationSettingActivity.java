/*
 * Lets the user choose one of three foreground-notification modes through three checkboxes that
 * act like a radio group, and opens a custom-notification screen and an explanation screen.
 * onCreate reads the stored mode from the ForegroundNotification singleton, ticks the matching box
 * and only then attaches the change listener. onCheckedChanged then writes the chosen mode back
 * and clears the other two boxes.
 */
package com.calbevex.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.calbevex.simpletools.common.BaseActivity;

public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private CheckBox noneCheckBox;
	private CheckBox mainAcCheckBox;
	private CheckBox customCheckBox;

	/**
	 * Closes with the same slide animation as the top-bar back button instead of the default
	 * transition.
	 */
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecks are ignored so that clearing the other two boxes below does not act again when
		// it calls back here with false. A tap that unchecks the ticked box therefore leaves no
		// box ticked and keeps the stored mode.
		if (!isChecked) {
			return;
		}

		// cb_fn_none stores mode 1, cb_fn_main_ac stores 2 and cb_fn_custom stores 3; onCreate
		// reads back the same numbers.
		if (buttonView.getId() == R.id.cb_fn_none) {

			mainAcCheckBox.setChecked(false);
			customCheckBox.setChecked(false);
			(ForegroundNotification.getInstance(getApplicationContext()))
					.setForegroundMode(1);

		} else if (buttonView.getId() == R.id.cb_fn_main_ac) {

			noneCheckBox.setChecked(false);
			customCheckBox.setChecked(false);
			(ForegroundNotification.getInstance(getApplicationContext()))
					.setForegroundMode(2);

		} else if (buttonView.getId() == R.id.cb_fn_custom) {

			noneCheckBox.setChecked(false);
			mainAcCheckBox.setChecked(false);
			(ForegroundNotification.getInstance(getApplicationContext()))
					.setForegroundMode(3);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_custom_notification_setting:

			Intent i = new Intent(getApplicationContext(), CustomNotificationSettingActivity.class);
			startActivity(i);
			break;
		//ExplainNotificationNoneActivity
		case R.id.iv_question:

			startActivity(new Intent(getApplicationContext(), ExplainNotificationNoneActivity.class));
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notification_setting);
		findViewById(R.id.btn_topbar_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		findViewById(R.id.btn_custom_notification_setting).setOnClickListener(this);
		noneCheckBox = (CheckBox) findViewById(R.id.cb_fn_none);
		mainAcCheckBox = (CheckBox) findViewById(R.id.cb_fn_main_ac);
		customCheckBox = (CheckBox) findViewById(R.id.cb_fn_custom);

		int notiType = (ForegroundNotification.getInstance(getApplicationContext()))
				.getForegroundMode();
		// A stored value outside 1 to 3 leaves all three boxes unticked.
		if (notiType == 1) {
			noneCheckBox.setChecked(true);
		} else if (notiType == 2) {
			mainAcCheckBox.setChecked(true);
		} else if (notiType == 3) {
			customCheckBox.setChecked(true);
		}

		// Attached after the initial tick, so restoring the saved state does not write the mode
		// again.
		noneCheckBox.setOnCheckedChangeListener(this);
		mainAcCheckBox.setOnCheckedChangeListener(this);
		customCheckBox.setOnCheckedChangeListener(this);
		
		//ExplainNotificationNoneActivity
		findViewById(R.id.iv_question).setOnClickListener(this);

	}
}
