/*
 * Lists eleven quick-toggle types for one slot of the custom notification and saves the tapped
 * type into that slot. The slot index arrives in the caller's "position" extra. A tap on an item
 * saves it through QuickToggleNotification, broadcasts ACTION_CUSTOM_NOTIFICATION_CHANGED and
 * closes the screen. The app_shortcut button instead passes the same position to
 * AppActivitySelectActivity with request 1003 and closes.
 */
package com.calbevex.easytouch;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.adapter.ListBaseAdapter;

import java.util.ArrayList;

public class CustomNotificationItemSelectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final class NotificationItemAdapter extends ListBaseAdapter<NotificationItem> {

		public NotificationItemAdapter(ArrayList<NotificationItem> dataList) {
			super(dataList);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, so ids cannot tell rows apart; the click handler goes
			// by position instead.
			return 2130903173L;
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// The background is set only when a view is passed in and the SDK is below Lollipop.
			// The lookups below expect convertView to already contain tv_name and iv_icon.
			if (null != convertView && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				convertView.setBackgroundResource(R.drawable.ripple_colorbg_rectangle);
			}
			NotificationItem item = (NotificationItem) getItem(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iv_icon);
			tvName.setText(item.getTitle(getApplicationContext()));
			iconImageView.setImageDrawable(item.getIcon(getApplicationContext()));
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_notification_item_select);
		ArrayList<NotificationItem> dataList = new ArrayList<NotificationItem>();
		// Using i <= 10 gives eleven items, with types 0 to 10 inclusive.
		for (int i = 0; i <= 10; i++) {
			NotificationItem item = new NotificationItem();
			item.type = i;
			dataList.add(item);
		}
		ListView listView = (ListView) findViewById(R.id.lv_switch_items);
		NotificationItemAdapter adapter = new NotificationItemAdapter(dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.app_shortcut).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_shortcut:
			Intent appShortcutIntent = new Intent(getApplicationContext(), AppActivitySelectActivity.class);
			appShortcutIntent.putExtra("request", 1003);
			appShortcutIntent.putExtra("title", getString(R.string.choose_app));
			appShortcutIntent.putExtra("position", getIntent().getIntExtra("position", -1));
			startActivity(appShortcutIntent);
			// Finishing right after starting the picker means that leaving the picker does not
			// return to this screen.
			finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NotificationItem item = (NotificationItem) parent.getItemAtPosition(position);
		// Holds -1 when the caller sent no slot, and the item is saved with that value as it is.
		item.position = getIntent().getIntExtra("position", -1);
		QuickToggleNotification.saveToggleItem(getApplicationContext(), item);
		sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
		finish();
	}

}
