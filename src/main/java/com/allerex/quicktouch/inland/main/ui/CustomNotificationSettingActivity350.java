/*
 * Settings screen for the custom notification. Two checkboxes form an exclusive style choice saved
 * through QuickToggleNotification: 1 for white, 2 for black. Eight slot views show each saved
 * item's icon. Tapping a slot opens CustomNotificationItemSelectActivity350 with that slot's
 * index, and onResume refreshes the icons, so a pick shows up on return. Each style change
 * broadcasts ACTION_CUSTOM_NOTIFICATION_CHANGED.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class CustomNotificationSettingActivity350 extends BaseActivity
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  private CheckBox blackStyleBox;
  private SuiCustomBottomBar bottomBar;
  private CheckBox whiteStyleBox;

  @Override
  public void finish()
  {
    super.finish();
    // Every close path, including the bottom-bar back, goes through here and gets the fade.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // A box unchecked while the other is also unchecked is checked again. Otherwise only a box
    // becoming checked is handled. Unchecking the other box below re-enters here with
    // false and stops, which prevents a loop.
    if (!isChecked)
    {
      if (!this.whiteStyleBox.isChecked() && !this.blackStyleBox.isChecked())
        buttonView.setChecked(true);
      return;
    }
    // Only the white box maps to style 1; any other box that becomes checked maps to style 2.
    if (buttonView.getId() == R.id.cb_style_white)
    {
      QuickToggleNotification.setStyle(getApplicationContext(), 1);
      this.blackStyleBox.setChecked(false);
    }
    else
    {
      QuickToggleNotification.setStyle(getApplicationContext(), 2);
      this.whiteStyleBox.setChecked(false);
    }
    sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case 1:
      break;
    // Both bottom-bar ids close the screen.
    case R.id.Bottom_bar:
    case R.id.BTN_bottom_back:
      finish();
      break;
    // Any other click is taken to be a slot view. onResume gave each one an Integer tag, so
    // tapping item_3 opens the picker with position 3.
    default:
      int i = ((Integer)v.getTag()).intValue();
      Intent intent = new Intent(getApplicationContext(), CustomNotificationItemSelectActivity350.class);
      intent.putExtra("position", i);
      startActivity(intent);
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_custom_notification_setting_350);
    this.bottomBar = ((SuiCustomBottomBar)findViewById(R.id.bottom_bar));
    this.bottomBar.setClickListener(this);
    this.whiteStyleBox = ((CheckBox)findViewById(R.id.cb_style_white));
    this.blackStyleBox = ((CheckBox)findViewById(R.id.cb_style_black));
    // The initial box is checked before the listeners are attached, so restoring the stored style
    // neither saves it again nor broadcasts.
    if (QuickToggleNotification.getStyle(getApplicationContext()) == 1)
      this.whiteStyleBox.setChecked(true);
    else
      this.blackStyleBox.setChecked(true);
    this.whiteStyleBox.setOnCheckedChangeListener(this);
    this.blackStyleBox.setOnCheckedChangeListener(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Looks up slot views by name, "item_0" to "item_7", each with its "icon_i" child. A slot with
    // no saved item gets its icon cleared. Tags and listeners are set again on every resume.
    for (int i = 0; i < 8; i++)
    {
      View itemView = findViewById(getResources().getIdentifier("item_" + i, "id", getPackageName()));
      NotificationItem item = QuickToggleNotification.loadItem(getApplicationContext(), i);
      ImageView iconView = (ImageView)itemView.findViewById(getResources().getIdentifier("icon_" + i, "id", getPackageName()));
      if (item != null)
        iconView.setImageDrawable(item.getIcon(getApplicationContext()));
      else
        iconView.setImageDrawable(null);
      itemView.setTag(Integer.valueOf(i));
      itemView.setOnClickListener(this);
    }
  }
}
