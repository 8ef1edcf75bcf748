/*
 * Picker for what one slot of the custom notification shows, with the slot taken from the
 * "position" extra (default -1). Picking a list entry saves it to that slot, broadcasts the change
 * and closes. The app shortcut button instead forwards the slot to the activity picker and closes
 * this screen, so leaving the picker returns to the screen that opened this one.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.SwitchItemAdapter;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;

// 自定义消息中心的选择交互选项的界面
public class CustomNotificationItemSelectActivity extends BaseActivity 
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener {
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_shortcut:  //  绑定app信息功能

			Intent intent = new Intent(
					getApplicationContext(),
					AppActivitySelectActivity.class);   //进入选择绑定app跳转界面
			// The picker receives the request code, its title and this slot unchanged.
			intent.putExtra("request", 1003);
			intent.putExtra("title", getString(R.string.choose_app));
			intent.putExtra("position",                         //  跳入intent含有position信息
					getIntent().getIntExtra("position", -1));
			startActivity(intent);

			finish();         //  关闭当前界面

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_notification_item_select);   //  填充布局

		ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();   //  创建选择项集合
		// Builds eleven entries with types 0 to 10, so each entry's type equals its list order.
		for (int i = 0; i <= 10; i++) {
			NotificationItem item = new NotificationItem();
			item.type = i;                                      //   值赋为排列序数
			items.add(item);
		}

		ListView listView = (ListView) findViewById(R.id.lv_switch_items);
		listView.setAdapter(new SwitchItemAdapter(this, 
				items));
		listView.setOnItemClickListener(this);                       //  设置点击事件监听器

		findViewById(R.id.app_shortcut).setOnClickListener(this);    //   set app信息按钮点击事件监听器
	}

	@Override               /* 列表项的点击事件监听器 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NotificationItem item = (NotificationItem) parent.getItemAtPosition(position);
		// The item is stamped with the slot before saving, so the caller must pass the position
		// extra or the slot is -1.
		item.position = getIntent().getIntExtra("position", -1);        //  为此对象设置槽位(位置)
		QuickToggleNotification.saveToggleItem(getApplicationContext(),   //  保存选择项
				item);
		// Sent after the save, so receivers read the new item.
		sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED)); //  发送改变intent

		finish();
	}
}
