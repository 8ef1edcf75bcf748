package com.allerex.quicktouch.inland.main.ui;

import android.view.View;
import android.widget.AdapterView;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.PanelAction;

/** Binds the tapped action to the gesture the picker was opened for, then closes it. */
final class GestureItemClickListener implements AdapterView.OnItemClickListener {
	final GestureSelectActivity350 activity;

	GestureItemClickListener(GestureSelectActivity350 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceSettings.saveClickAction((PanelAction) parent.getItemAtPosition(position));
		activity.finish();
	}
}
