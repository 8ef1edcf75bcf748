/*
 * Lists four tap gestures, each showing the label of its assigned action, and opens
 * GestureSelectActivity350 for the tapped one. When launched with from_where 1 it works in boot
 * guide mode. In that mode it shows default actions instead of current ones and listens for a
 * close broadcast. It also lets GuideGestureRowLayoutListener and GuideGestureShowEndTask report
 * the long-click row and later close the screen. Leaving guide mode in onDestroy sends a
 * completion broadcast and clears BootGuideView.settingsCompleted.
 */
package com.calbevex.easytouch.ui350;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

public class GuideGestureSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so GuideGestureRowLayoutListener can measure this row.
     */
    RelativeLayout longClickLayout;
    /**
     * 1 means opened from the boot guide; any other value, including a missing extra (default 0),
     * means normal settings.
     */
    private int fromWhere = 0;
    /**
     * Shared with the guide listener and task, which post their delayed steps on it so they run on
     * the main thread.
     */
    Handler handler = new Handler();
    /**
     * Closes the screen when the guide sends its close action; actions other than the one checked
     * here are ignored.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        public final void onReceive(Context context, Intent intent) {
            if (intent != null && "com.calbevex.easytouch.guide.activity.close".equals(intent.getAction())) {
                GuideGestureSettingActivity.this.finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 将Toolbar显示到界面
        setSupportActionBar(toolbar);
        //将Toolbar对象传入到父类
        setSupportActionBar(toolbar);
        // The home button this enables is handled in onOptionsItemSelected, which closes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        Intent i = getIntent();
        fromWhere = i.getIntExtra("from_where", 0);

        findViewById(R.id.lay_custom_action_click).setOnClickListener(this);
        findViewById(R.id.lay_custom_action_double_click).setOnClickListener(this);
        longClickLayout = (RelativeLayout) findViewById(R.id.lay_custom_action_long_click);
        longClickLayout.setOnClickListener(this);
        findViewById(R.id.lay_custom_action_three_click).setOnClickListener(this);

        //由开机引导打开时，监听关闭广播，并在布局完成后上报长按项的位置
        if (fromWhere == 1) {
            // Set true here and cleared in onDestroy, so it is true only while a guide-mode screen
            // exists.
            BootGuideView.settingsCompleted = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.calbevex.easytouch.guide.activity.close");
            // Paired with the unregister in onStop; onRestart registers it again.
            this.registerReceiver(closeReceiver, filter);

            // The listener removes itself after its first call, so the position report is sent
            // only once.
            longClickLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GuideGestureRowLayoutListener(this));
        }

    }

    public void onClick(View view) {
        // The type extra tells the picker which gesture to edit: 1 single, 2 double, 3 long, 4
        // triple tap, matching the numbers passed to getClickAction.
        Intent intent = new Intent(this.getApplicationContext(), GestureSelectActivity350.class);
        switch (view.getId()) {
            case R.id.lay_custom_action_click: //单击
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.lay_custom_action_double_click: //双击
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.lay_custom_action_long_click: //长按
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.lay_custom_action_three_click: //三击
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are refreshed on every resume, for example after returning from the picker. In
        // guide mode they show the default action for each gesture number instead of the current
        // one.
        if (fromWhere == 1) {
            ((TextView) findViewById(R.id.tv_action_one_click)).setText(DeviceSettings.getInstance().getDefaultClickAction(1).getLabel(this.getApplicationContext()));
            ((TextView) findViewById(R.id.tv_action_double_click)).setText(DeviceSettings.getInstance().getDefaultClickAction(2).getLabel(this.getApplicationContext()));
            ((TextView) findViewById(R.id.tv_action_long_click)).setText(DeviceSettings.getInstance().getDefaultClickAction(3).getLabel(this.getApplicationContext()));
            ((TextView) findViewById(R.id.tv_action_three_click)).setText(DeviceSettings.getInstance().getDefaultClickAction(4).getLabel(this.getApplicationContext()));
        } else {
            ((TextView) findViewById(R.id.tv_action_one_click)).setText(DeviceSettings.getInstance().getClickAction(1).getLabel(this.getApplicationContext()));
            ((TextView) findViewById(R.id.tv_action_double_click)).setText(DeviceSettings.getInstance().getClickAction(2).getLabel(this.getApplicationContext()));
            ((TextView) findViewById(R.id.tv_action_long_click)).setText(DeviceSettings.getInstance().getClickAction(3).getLabel(this.getApplicationContext()));
            ((TextView) findViewById(R.id.tv_action_three_click)).setText(DeviceSettings.getInstance().getClickAction(4).getLabel(this.getApplicationContext()));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregistered the close receiver; register it again on return in guide mode.
        if (fromWhere == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.calbevex.easytouch.guide.activity.close");
            this.registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        // If the receiver is not registered, unregistering throws. The
        // exception is logged here, not thrown.
        if (fromWhere == 1) {
            try {
                this.unregisterReceiver(this.closeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("GuideGestureSettingActivity", e);
            }
        }

        super.onStop();
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.fromWhere == 1) {
            // Tells the guide that gesture setup is over, whichever path closed the screen.
            this.sendBroadcast(new Intent("com.calbevex.easytouch.guide.guesture.select.complete"));
            BootGuideView.settingsCompleted = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean f;
        // The toolbar's up arrow arrives as android.R.id.home; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                f = true;
                break;
            default:
                f = super.onOptionsItemSelected(item);
                break;
        }
        return f;
    }

}
