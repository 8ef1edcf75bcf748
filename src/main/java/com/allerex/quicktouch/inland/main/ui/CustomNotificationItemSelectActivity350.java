/*
 * Picker for one slot of the custom notification. It lists toggle types 0 to 10 through
 * SwitchItemAdapter. Tapping a type saves it for the slot given by the "position" extra,
 * broadcasts the change and closes. The app-shortcut button instead forwards that slot to
 * AppActivitySelectActivity with request code 1003 and closes.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.SwitchItemAdapter;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.allerex.quicktouch.inland.main.AppActivitySelectActivity;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;

public class CustomNotificationItemSelectActivity350 extends BaseActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  @Override
  public void onClick(View view)
  {
    // Any id but app_shortcut returns at once; app_shortcut falls out of the switch into the
    // launch code below.
    switch (view.getId())
    {
    default:
      return;
    case R.id.app_shortcut:
    }
    Intent intent = new Intent(getApplicationContext(), AppActivitySelectActivity.class);
    intent.putExtra("request", 1003);
    intent.putExtra("title", getString(R.string.choose_app));
    // Passes the slot on unchanged; it is -1 when the caller gave none.
    intent.putExtra("position", getIntent().getIntExtra("position", -1));
    startActivity(intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // setFinishOnTouchOutside exists only from API 11, so older releases keep the default of
    // ignoring outside touches.
    if (Build.VERSION.SDK_INT >= 11)
      setFinishOnTouchOutside(true);
    setContentView(R.layout.activity_custom_notification_item_select_3_5);
    ArrayList items = new ArrayList();
    // The bound is inclusive, so the list holds eleven items, types 0 through 10.
    for (int i = 0; i <= 10; i++)
    {
      NotificationItem item = new NotificationItem();
      item.type = i;
      items.add(item);
    }
    ListView listView = (ListView)findViewById(R.id.lv_switch_items);
    listView.setAdapter(new SwitchItemAdapter(this, items));
    listView.setOnItemClickListener(this);
    findViewById(R.id.app_shortcut).setOnClickListener(this);
    findViewById(R.id.bt_main_panel_close).setOnClickListener(new CloseClickListener(this));
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    NotificationItem item = (NotificationItem)parent.getItemAtPosition(position);
    // Tags the chosen type with the caller's slot before saving, so the save knows which slot to
    // fill.
    item.position = getIntent().getIntExtra("position", -1);
    QuickToggleNotification.saveToggleItem(getApplicationContext(), item);
    sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
    finish();
  }
}
