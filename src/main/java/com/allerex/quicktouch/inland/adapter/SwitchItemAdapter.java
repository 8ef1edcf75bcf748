/*
 * Fills a selection list with notification toggles: getView inflates item_notification_select only
 * when no recycled view is passed, then sets name and icon from the item at that position.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;

import java.util.List;

/** Icon and name of each toggle the quick-toggle notification can hold. */
public final class SwitchItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<NotificationItem> items;

	public SwitchItemAdapter(Context context, List<NotificationItem> items) {
		this.context = context;
		// The caller's list is held as is; an empty list gives zero rows, while a null one fails
		// in getCount.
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
		// Row ids are plain positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row already has this layout, so only its text and icon are replaced
			// below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notification_select, parent, false);
		}
		NotificationItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getTitle(context));
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.getIcon(context));
		return convertView;
	}
}
