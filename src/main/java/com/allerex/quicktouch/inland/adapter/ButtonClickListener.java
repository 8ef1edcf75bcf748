package com.allerex.quicktouch.inland.adapter;

import android.view.View;

import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.bean.SettingItem;
import com.calbevex.easytouch.MainPanelSelectActivity;
import com.calbevex.easytouch.SwitchPanelItemSelectActivity;

/**
 * A slot of the first or second page opens the action picker for that slot; a slot of the settings
 * page opens the toggle picker. Each slot carries its item as tag.
 */
final class ButtonClickListener implements View.OnClickListener {
	final PanelSettingAdapter adapter;

	ButtonClickListener(PanelSettingAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof ItemInfo) {
			MainPanelSelectActivity.showPanel(adapter.context, 0, (ItemInfo) tag, adapter.viewPager.getCurrentItem());
		} else if (tag instanceof SettingItem) {
			SwitchPanelItemSelectActivity.showPanel(adapter.context, 0, 0, (SettingItem) tag);
		}
	}
}
