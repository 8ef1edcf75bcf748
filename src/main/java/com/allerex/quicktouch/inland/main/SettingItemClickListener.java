package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allerex.quicktouch.inland.bean.SettingItem;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;

/**
 * Puts the tapped toggle into the slot of the "setting_bean" the panel editor passed (the key
 * DeviceSettings.getDefaultSettings reads), tells the service, and closes.
 */
final class SettingItemClickListener implements AdapterView.OnItemClickListener {
	final SwitchPanelItemSelectActivity activity;

	SettingItemClickListener(SwitchPanelItemSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SettingItem slot = (SettingItem) activity.getIntent().getSerializableExtra("setting_bean");
		if (slot != null) {
			PrefUtils.putInt("setting_" + slot.settingId, SettingItem.SETTING_IDS[position]);
			activity.sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
		}
		activity.finish();
	}
}
