package com.allerex.quicktouch.inland.adapter;

import android.view.View;

import com.allerex.quicktouch.inland.R;

/** The arrows and titles under each page turn the pager: first -> second, second <-> first/third, third -> second. */
final class DirectionClickListener implements View.OnClickListener {
	final PanelSettingAdapter adapter;

	DirectionClickListener(PanelSettingAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.panel_second_direction_left:
			adapter.viewPager.setCurrentItem(0, true);
			break;
		case R.id.panel_second_direction_right:
			adapter.viewPager.setCurrentItem(2, true);
			break;
		default:
			adapter.viewPager.setCurrentItem(1, true);
			break;
		}
	}
}
