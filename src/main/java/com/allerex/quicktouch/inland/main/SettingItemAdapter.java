/*
 * Grid adapter for the settings-panel toggle picker. Each SettingItem is shown as an ImageView of
 * its icon resource, and the list position serves as both index and id.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.bean.SettingItem;

import java.util.List;

/** The toggles a settings-panel slot can hold, one icon each. */
final class SettingItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<SettingItem> items;

	/**
	 * The list is kept as passed in, not copied, so any later change to it shows after the next
	 * redraw.
	 */
	SettingItemAdapter(Context context, List<SettingItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, and the click listener uses the same position to index
		// SETTING_IDS.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; otherwise a new one is made.
		// That ImageView is the whole row.
		ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		icon.setImageResource(items.get(position).icon);
		return icon;
	}
}
