/*
 * Settings screen for the custom notification. Two checkboxes choose the white or black style, and
 * eight slot views show the icon saved for each slot. Tapping a slot opens
 * CustomNotificationItemSelectActivity with that slot index. A style change is saved and broadcast
 * at once. Slot icons are refreshed in onResume, so they show choices made in the picker.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.calbevex.simpletools.common.BaseActivity;

// 自定义消息中心的界面
public class CustomNotificationSettingActivity extends BaseActivity
		implements
			View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {
	private CheckBox whiteCheckBox; /* 白色样式复选框 */
	private CheckBox blackCheckBox; /* 黑色样式复选框 */
	
	@Override                       /* 复选框选中状态改变监听器 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checked events act, and unchecking the only checked box checks it again. Unchecking
		// the other box fires this with false and is ignored, so the two boxes do not loop. Style 1
		// is white, 2 is black.
		if (isChecked) {
			if (buttonView.getId() == R.id.cb_style_white) {
				QuickToggleNotification.setStyle(getApplicationContext(), 1);
				blackCheckBox.setChecked(false);
			} else {
				QuickToggleNotification.setStyle(getApplicationContext(), 2);
				whiteCheckBox.setChecked(false);
			}

			sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
		} else if (!whiteCheckBox.isChecked() && !blackCheckBox.isChecked()) {
			buttonView.setChecked(true);
		}
		
	}
	
	@Override                       /* 各个item实体点击事件监听器 */
	public void onClick(View v) {
		switch (v.getId()) {
			case 1:
				break;
			
			default:
				// Only the slot views carry an Integer tag, set in onResume, so this branch
				// expects one of them.
				int position = (Integer) v.getTag();
				Intent intent = new Intent(getApplicationContext(), CustomNotificationItemSelectActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_notification_setting);  //  填充布局

		whiteCheckBox = (CheckBox) findViewById(R.id.cb_style_white);
		blackCheckBox = (CheckBox) findViewById(R.id.cb_style_black);
		// Any stored style other than 1 is shown as black.
		int style = QuickToggleNotification.getStyle(getApplicationContext());
		if (style == 1) {
			whiteCheckBox.setChecked(true);
		} else {
			blackCheckBox.setChecked(true);
		}

		// The listeners are attached after the initial check, so restoring the saved style neither
		// saves nor broadcasts it.
		whiteCheckBox.setOnCheckedChangeListener(this);
		blackCheckBox.setOnCheckedChangeListener(this);

		//  实现按钮点击事件监听器
		findViewById(R.id.btn_topbar_back).setOnClickListener(
				new TopbarBackClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Slots 0 to 7 map to views item_i holding icon_i, and a slot with no saved item shows no
		// icon.
		for (int i = 0; i < 8; i++) {
			View item = findViewById(
					getResources().getIdentifier(
							"item_" + i, 
							"id", 
							getPackageName()));
			
			NotificationItem switchItem = QuickToggleNotification.loadItem(getApplicationContext(), i);
			ImageView icon = (ImageView) item.findViewById(getResources().getIdentifier(
					"icon_" + i, 
					"id", 
					getPackageName()));
			if (switchItem != null) {
				icon.setImageDrawable(switchItem.getIcon(getApplicationContext()));
			} else {
				icon.setImageDrawable(null);
			}

			// The slot index goes into the tag for onClick to read back.
			item.setTag(i);
			item.setOnClickListener(this);
		}
	}
}
