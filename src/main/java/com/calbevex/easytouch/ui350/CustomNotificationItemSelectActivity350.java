/*
 * Lets the user choose which toggle fills one slot of the custom notification. A grid lists one
 * NotificationItem for each id in NotificationItem.ITEM_IDS. A tap saves the chosen item for the
 * slot given by the "position" extra, switches the foreground notification mode, broadcasts the
 * change and closes the screen. A shortcut button opens the app launcher picker instead, and the
 * shared finish broadcast also closes this screen.
 */
package com.calbevex.easytouch.ui350;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.allerex.quicktouch.inland.ui.ETMarqueeTextView;
import com.allerex.quicktouch.inland.ui.NoScrollGridView21;
import com.calbevex.easytouch.AppLauncherSelectActivity;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.adapter.ListBaseAdapter;

import java.util.ArrayList;

public class CustomNotificationItemSelectActivity350 extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final class NotificationItemAdapter extends ListBaseAdapter<NotificationItem> {
		public NotificationItemAdapter(ArrayList<NotificationItem> lists) {
			super(lists);
		}

		@Override public View bindView(int position, View convertView, ViewGroup viewGroup) {
			NotificationItem item = (NotificationItem) getItem(position);
			ETMarqueeTextView tv_title = (ETMarqueeTextView) convertView.findViewById(R.id.tv_name);
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			// Type -1 is a blank placeholder cell whose title and icon are hidden and which is
			// disabled so it does not respond to taps.
			if (item.type == -1) {
				tv_title.setVisibility(View.GONE);
				iv_icon.setVisibility(View.GONE);
				convertView.setClickable(false);
				convertView.setOnClickListener(null);
				convertView.setEnabled(false);
			} else {
				// Type 0 shows a fixed background drawable; every other type shows the item's own
				// icon.
				if (item.type == 0) {
					tv_title.setText(item.getTitle(getApplicationContext()));
					iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_n_bg));
				} else {
					tv_title.setText(item.getTitle(getApplicationContext()));
					iv_icon.setImageDrawable(item.getIcon(getApplicationContext()));
				}
			}
			return convertView;
		}

		@Override public long getItemId(int i) {
			return 2130903173L;
		}
	}

	public final String actionFinish = "com.calbevex.easytouch.action.finish";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 11) {
			// setFinishOnTouchOutside exists only from API 11, hence the version check.
			this.setFinishOnTouchOutside(true);
		}
		setContentView(R.layout.activity_custom_notification_item_select_3_5);
		ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
		for (int i = 0; i < NotificationItem.ITEM_IDS.length; i++) {
			NotificationItem item = new NotificationItem();
			item.type = NotificationItem.ITEM_IDS[i];
			items.add(item);
		}
		NoScrollGridView21 listView = (NoScrollGridView21) findViewById(R.id.lv_switch_items);
		listView.setAdapter(new NotificationItemAdapter(items));
		listView.setOnItemClickListener(this);

		findViewById(R.id.app_shortcut).setOnClickListener(this);

		findViewById(R.id.bt_main_panel_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(finishReceiver, new IntentFilter(actionFinish));

		findViewById(R.id.lay_scroll_notify).getBackground().setAlpha(255);

	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NotificationItem item = (NotificationItem) parent.getItemAtPosition(position);
		// The slot index comes from the launching intent; -1 is used when the extra is missing.
		item.position = getIntent().getIntExtra("position", -1);
		QuickToggleNotification.saveToggleItem(getApplicationContext(), item);
		ForegroundNotification.getInstance(getApplicationContext()).setForegroundMode(3);
		// The change broadcast fires 100 ms later on the main looper. It still goes out after
		// finish() below, because the runnable is not tied to the activity.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
			}
		}, 100);
		MobclickAgent.onEvent(getApplicationContext(), "change_advanced");
		finish();
	}
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.app_shortcut:
				// Opens the launcher picker with a fade transition while this activity stays open.
				AppLauncherSelectActivity.launchWithType(this, 1012, true);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			default:
				break;
		}
	}


	/**
	 * Closes the activity when another screen sends the shared finish action, for example the
	 * contacts dialog's message 1002.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(actionFinish)) {
				finish();
			}
		}
	};


	@Override protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}
}
