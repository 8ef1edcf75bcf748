/*
 * Radio group listener on the settings page that stores which lock method the lock action uses.
 */
package com.allerex.quicktouch.inland.main;

import android.widget.RadioGroup;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

/** Normal lock (device admin) is stored as 1, root lock as 2. */
final class LockTypeListener implements RadioGroup.OnCheckedChangeListener {
	final SettingFragment fragment;

	LockTypeListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every id other than rb_normal, including any radio button added later, stores 2.
		DeviceSettings.setLockScreenType(checkedId == R.id.rb_normal ? 1 : 2);
	}
}
