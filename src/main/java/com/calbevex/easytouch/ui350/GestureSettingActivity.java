/*
 * Lists the four gestures (click, double, long press, triple) and opens GestureSelectActivity350
 * with type 1 to 4 for the tapped row. onResume fills each row's label. In guide mode it shows the
 * default actions, otherwise the saved ones. When from_where is 1, the screen sets
 * BootGuideView.settingsCompleted and registers closeReceiver. After the first layout it
 * broadcasts the long-press row's bounds, then broadcasts "show.end" and closes itself with a
 * fade. The close receiver is unregistered in onStop and registered again in onRestart. onDestroy
 * broadcasts completion and clears the flag.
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
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

public class GestureSettingActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout longClickLayout;
    /**
     * 1 marks a launch from the boot guide. It is read in onCreate, onResume, onRestart, onStop
     * and onDestroy, so all guide behaviour hinges on it.
     */
    private int fromWhere = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        Intent intent = getIntent();
        fromWhere = intent.getIntExtra("from_where", 0);

        findViewById(R.id.lay_custom_action_click).setOnClickListener(this);
        findViewById(R.id.lay_custom_action_double_click).setOnClickListener(this);
        longClickLayout = (RelativeLayout) findViewById(R.id.lay_custom_action_long_click);
        longClickLayout.setOnClickListener(this);
        findViewById(R.id.lay_custom_action_three_click).setOnClickListener(this);

        // Receiver registration here is matched by unregistration in onStop and re-registration in
        // onRestart, so it is only active while the screen is visible.
        if (fromWhere == 1) {//从引导进入
            BootGuideView.settingsCompleted = true;
            IntentFilter intent_q = new IntentFilter();
            intent_q.addAction("com.calbevex.easytouch.guide.activity.close");
            registerReceiver(closeReceiver, intent_q);

            // Runs once after layout, when the long-press row has real window coordinates to
            // report to the guide.
            longClickLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // If the guide has stopped, the screen closes and the listener is removed
                    // without sending any bounds.
                    if (!BootGuideView.running) {
                        finish();
                        longClickLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        return;
                    }
                    int[] location = new int[2];
                    longClickLayout.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    int width = longClickLayout.getWidth();
                    int height = longClickLayout.getHeight();

                    // Sends the row's window rectangle so the guide can point at it. Example: a
                    // row at (0, 300) that is 1080 wide and 150 tall is sent as item_x 0, item_y
                    // 300, item_width 1080 and item_height 150.
                    Intent intent = new Intent("com.calbevex.easytouch.guide.guesture.select.item.height");
                    intent.putExtra("item_x", x);
                    intent.putExtra("item_y", y);
                    intent.putExtra("item_width", width);
                    intent.putExtra("item_height", height);

                    sendBroadcast(intent);

                    // The guide gets 1200 ms to show the row, then "show.end" is sent, and 500 ms
                    // later the screen fades out.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!BootGuideView.running) {
                                finish();
                            }
                            Intent intent = new Intent("com.calbevex.easytouch.guide.guesture.select.show.end");
                            sendBroadcast(intent);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            }, 500);

                        }
                    }, 1200);


                    // Removed after the first pass, so the bounds broadcast and the timed close
                    // are scheduled only once.
                    longClickLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

        }
    }

    /**
     * Created with the activity, so the guide's delayed steps run on the UI thread.
     */
    Handler handler = new Handler();
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.calbevex.easytouch.guide.activity.close".equals(action)) {
                    finish();
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The intent carries no from_where extra, so the selection screen always opens in its
        // normal, non-guide mode from here.
        Intent intent = new Intent(this.getApplicationContext(), GestureSelectActivity350.class);
        switch (v.getId()) {
            case R.id.lay_custom_action_click:
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.lay_custom_action_double_click:
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.lay_custom_action_long_click:
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.lay_custom_action_three_click:
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In guide mode the labels come from getDefaultClickAction rather than the saved
        // getClickAction. Each row is refreshed on every resume, so a choice made in the selection
        // screen shows up on return.
        if (fromWhere == 1) {
            TextView oneClick = (TextView) findViewById(R.id.tv_action_one_click);
            DeviceSettings.getInstance();
            this.getApplicationContext();
            oneClick.setText(DeviceSettings.getDefaultClickAction(1).getLabel(this.getApplicationContext()));

            TextView doubleCick = (TextView) findViewById(R.id.tv_action_double_click);
            DeviceSettings.getInstance();
            this.getApplicationContext();
            doubleCick.setText(DeviceSettings.getDefaultClickAction(2).getLabel(this.getApplicationContext()));

            TextView longCick = (TextView) findViewById(R.id.tv_action_long_click);
            DeviceSettings.getInstance();
            this.getApplicationContext();
            longCick.setText(DeviceSettings.getDefaultClickAction(3).getLabel(this.getApplicationContext()));


            TextView threeCick = (TextView) findViewById(R.id.tv_action_three_click);
            DeviceSettings.getInstance();
            this.getApplicationContext();
            threeCick.setText(DeviceSettings.getDefaultClickAction(4).getLabel(this.getApplicationContext()));

        } else {
            TextView oneClick = (TextView) findViewById(R.id.tv_action_one_click);
            DeviceSettings.getInstance();
            this.getApplicationContext();
            oneClick.setText(DeviceSettings.getClickAction(1).getLabel(this.getApplicationContext()));

            TextView doubleCick = (TextView) findViewById(R.id.tv_action_double_click);
            DeviceSettings.getInstance();
            this.getApplicationContext();
            doubleCick.setText(DeviceSettings.getClickAction(2).getLabel(this.getApplicationContext()));

            TextView longCick = (TextView) findViewById(R.id.tv_action_long_click);
            DeviceSettings.getInstance();
            this.getApplicationContext();
            longCick.setText(DeviceSettings.getClickAction(3).getLabel(this.getApplicationContext()));


            TextView threeCick = (TextView) findViewById(R.id.tv_action_three_click);
            DeviceSettings.getInstance();
            this.getApplicationContext();
            threeCick.setText(DeviceSettings.getClickAction(4).getLabel(this.getApplicationContext()));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregistered the close receiver; register it again on return in guide mode.
        if (fromWhere == 1) {
            IntentFilter intent_q = new IntentFilter();
            intent_q.addAction("com.calbevex.easytouch.guide.activity.close");
            registerReceiver(closeReceiver, intent_q);
        }
    }

    @Override
    protected void onStop() {
        if (fromWhere == 1) {
            // unregisterReceiver throws if the receiver is not registered. That case is logged
            // instead.
            try {
                unregisterReceiver(closeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("GestureSettingActivity", e);
            }
        }
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fromWhere == 1) {
            // Tells the guide that this step is finished; it is sent after super.onDestroy, which
            // still works because the activity remains a valid Context here.
            sendBroadcast(new Intent("com.calbevex.easytouch.guide.guesture.select.complete"));
            BootGuideView.settingsCompleted = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
