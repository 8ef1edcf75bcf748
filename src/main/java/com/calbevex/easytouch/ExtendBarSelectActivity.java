/*
 * System-overlay dialog that offers adding search to an extend bar. showBar stores the bar item
 * and panel type in static fields that the dialog reads later. With a nonzero panel type, onStart
 * hides the floating button and listens for system-dialog closes. onStop then either re-shows the
 * button after a Home press or reopens the originating panel, announces the bar change and
 * unregisters the receiver. Choosing search sets the item's columns to 1 and saves them.
 */
package com.calbevex.easytouch;

import com.umeng.analytics.MobclickAgent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.GridSettings;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.util.HashMap;

public class ExtendBarSelectActivity extends ListenHomeDialog implements View.OnClickListener {
	/**
	 * Static and shared by every instance; each showBar call replaces it, and applySearch edits
	 * this object.
	 */
	private static GridSettings barItem;
	private static final String tag = ExtendBarSelectActivity.class.getSimpleName();
	private RelativeLayout searchLayout;
	private ImageView closeButton;
	/**
	 * Set by the receiver on a Home press, then read and reset in onStop.
	 */
	private boolean homeKeyPressed = false; // 针对Home键弹框

	/**
	 * 0 disables panel handling; values 1 to 4 choose the panel reopened in onStop.
	 */
	private static int panelType = 0;
	private Context context;

	public static void showBar(Context context, int panelType, GridSettings barItem) {
		// The statics are assigned before the dialog is built because onStart, onStop and onClick
		// read them.
		ExtendBarSelectActivity.barItem = barItem;
		ExtendBarSelectActivity.panelType = panelType;
		ExtendBarSelectActivity dialog = new ExtendBarSelectActivity(context);
		dialog.show();
	}


	private ExtendBarSelectActivity(Context context) {
		// The theme is looked up by name at runtime through ResourceUtils.
		super(context, ResourceUtils.getIdentifier(context, "style", "NoticeDialog"));
		this.context = context;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(R.style.maindialogWindowAnim);
		DeviceSettings.getInstance();
		// Picks the overlay window type from the show-when-screen-off setting.
		if (DeviceSettings.isShowWhenScreenOff()) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		setContentView(R.layout.activity_extendbar_select);
		setCanceledOnTouchOutside(true);
		searchLayout = (RelativeLayout) findViewById(R.id.ll_select_search);
		searchLayout.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.bt_main_panel_close);
		closeButton.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered here only when panelType is nonzero; onStop unregisters it
		// under the same test, so the two calls pair up.
		if (panelType != 0) {
			Intent intent = new Intent();
			intent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
			intent.putExtra("quickhide", true);
			context.sendBroadcast(intent);

			IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
			context.registerReceiver(systemDialogReceiver, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (panelType != 0) {
			final Intent intent;
			// After a Home press the floating button is re-shown with force_show 1 instead of
			// reopening a panel, and the flag is cleared for the next stop.
			if (homeKeyPressed) {
				homeKeyPressed = false;
				intent = new Intent();
				intent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
				intent.putExtra("force_show", 1);
			} else {
				// A panelType outside 1 to 4 sends this intent without any panel_id extra.
				intent = new Intent(EasyTouchService.ACTION_OPEN_PANEL_HIDE_BUTTON);
				if (panelType == 1) {
					intent.putExtra("panel_id", R.id.lay_main_custom);
				} else if (panelType == 2) {
					intent.putExtra("panel_id", R.id.lay_setting);
				} else if (panelType == 3) {
					intent.putExtra("panel_id", R.id.lay_favor);
				} else if (panelType == 4) {
					intent.putExtra("panel_id", R.id.lay_communication);
				}
			}
			context.sendBroadcast(intent);
			Intent barChangeIntent = new Intent();
			barChangeIntent.setAction(EasyTouchService.ACTION_EXTEND_BAR_CHANGE);
			context.sendBroadcast(barChangeIntent);
			context.unregisterReceiver(systemDialogReceiver);
		}
	}

	BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "homekey" reason takes action; "globalactions" and every other reason do
			// nothing.
			if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra("reason");
				if ("globalactions".equals(reason)) {
					// globalactions 不处理
				} else if ("homekey".equals(reason)) {
					// 短按Home键
					homeKeyPressed = true;
					Intent closeTouchIntent = new Intent();
					closeTouchIntent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
					context.sendBroadcast(closeTouchIntent);
					// Here the receiver's context parameter shadows the field. The custom panel is
					// hidden if a delete button is visible or edit mode is on; otherwise the main
					// panel is hidden if a setting delete is shown or the panel is up.
					if (context instanceof EasyTouchService) {
						if (((EasyTouchService) context).hasVisibleDeleteButton() || ((EasyTouchService) context).panelAdapter.editMode) {
							((EasyTouchService) context).setCustomPanelVisible(false);
						} else if (((EasyTouchService) context).isAnySettingDeleteShown() || ((EasyTouchService) context).isPanelShown) {
							((EasyTouchService) context).setPanelVisible(false);
						}
					}
				}
			}
		}
	};


	@Override
	public void dismiss() {
		super.dismiss();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_main_panel_close :
				dismiss();
				break;
			case R.id.ll_select_search :
				applySearch(barItem);
				break;
			default :
				break;
		}
	}

	private synchronized void applySearch(GridSettings item) {
		// Columns are forced to 1 and saved under a key built from rows. For example, rows 2 gives
		// key "Extend_bar_2" with value 1. Dismissing afterwards runs onStop, which broadcasts the
		// bar change.
		item.columns = 1;
		// add search function.
		PrefUtils.putInt("Extend_bar_" + item.rows, item.columns);
		PrefUtils.putBoolean("searchHaveShown", true);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "add");
		MobclickAgent.onEvent(context, "search_edit", hashMap);
		dismiss();
	}
}
