/*
 * Serves actions to an AdapterView, one row per entry of the list: a row view is inflated only
 * when none is handed in for reuse, and every call then refills its name and icon from the action
 * at that position.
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
import com.allerex.quicktouch.inland.bean.PanelAction;

import java.util.List;

/** Icon and name of each action a gesture can be bound to. */
public final class GestureActionAdapter extends BaseAdapter {
	private final Context context;
	private final List<PanelAction> actions;

	public GestureActionAdapter(Context context, List<PanelAction> actions) {
		this.context = context;
		// The list is kept by reference, so later changes to it show only after the adapter is
		// told the data changed.
		this.actions = actions;
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id stays with the slot rather than with the action
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With attachToRoot false the row gets the parent's layout params, and the AdapterView
			// adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gesture_select, parent, false);
		}
		PanelAction action = actions.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(action.getLabel(context));
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon(context));
		return convertView;
	}
}
