/*
 * Keeps the full list it was given and a working copy. filter rebuilds the copy from the full list
 * by label, and getCount, getItem and getView all read the copy, so positions refer to the
 * filtered order.
 */
package com.allerex.quicktouch.inland.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

import java.util.ArrayList;
import java.util.List;

/** Icon and name of each app in the pickers' grids; items are ApplicationInfo or ResolveInfo. */
final class AppIconAdapter extends BaseAdapter {
	/**
	 * The unfiltered source, never changed here. Each filter starts from it, so narrowing and then
	 * widening the text brings items back.
	 */
	private final List<?> all;
	private List<Object> apps;
	private final PackageManager pm;

	AppIconAdapter(PackageManager pm, List<?> apps) {
		this.pm = pm;
		this.all = apps;
		// Copied so filtering can replace the visible list without touching the caller's list.
		this.apps = new ArrayList<Object>(apps);
	}

	/** Keeps only the apps whose name contains text (any case); an empty text shows all again. */
	final void filter(String text) {
		apps = new ArrayList<Object>();
		for (Object app : all) {
			// Labels are loaded from the PackageManager on every call, so each filter does one
			// label lookup per app.
			CharSequence label = app instanceof ResolveInfo ? ((ResolveInfo) app).loadLabel(pm)
					: ((ApplicationInfo) app).loadLabel(pm);
			// Example: the text "cam" keeps "Camera" and "My CAMERA" but drops "Clock". A null
			// text throws here.
			if (String.valueOf(label).toLowerCase().contains(text.toLowerCase())) {
				apps.add(app);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current filtered list, so they change after each filter.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a recycled row is filled again
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_select, parent, false);
		}
		Object app = apps.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		// Any item that is not a ResolveInfo is cast to ApplicationInfo, so the list must hold
		// only these two types.
		if (app instanceof ResolveInfo) {
			icon.setImageDrawable(((ResolveInfo) app).loadIcon(pm));
			name.setText(((ResolveInfo) app).loadLabel(pm));
		} else {
			icon.setImageDrawable(((ApplicationInfo) app).loadIcon(pm));
			name.setText(((ApplicationInfo) app).loadLabel(pm));
		}
		return convertView;
	}
}
