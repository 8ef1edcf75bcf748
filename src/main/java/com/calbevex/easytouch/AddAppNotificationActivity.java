/*
 * Shows the apps selected for notifications in a grid, with a switch that turns the feature on or
 * off. onCreate starts a worker thread that caches icons and builds a one-per-package launcher
 * list, then posts message 1002. The main-thread handler reacts by building the adapter and wiring
 * the grid listeners. onResume and the ACTION_SHOW_APP broadcast reload the selected packages and
 * push them to the adapter through message 1000. A long press enters an edit mode that disables
 * the switch. Message 1001 removes one app and saves the list, and a tap outside, Back or Up
 * leaves edit mode.
 */
package com.calbevex.easytouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.ShowAppGridAdapter;
import com.allerex.quicktouch.inland.cache.DrawableCache;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.allerex.quicktouch.inland.messagenotification.util.NotificationFilter;
import com.allerex.quicktouch.inland.ui.AddAppGridView;
import com.rey.material.widget.Switch;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddAppNotificationActivity extends BaseActivity implements View.OnClickListener {

    private AddAppGridView appGrid;

    private Switch enableSwitch;

    private TextView enableText;
    private TextView appTitleText;
    private View switchLayout;
    private ArrayList<ResolveInfo> resolveInfos;
    private LinearLayout noticeLayout;
    private RelativeLayout layoutActivity;

    /**
     * Package names shown as selected. onResume and the receiver replace the whole list, and it is
     * assigned by reference to the adapter's appPackages.
     */
    private ArrayList<String> selectedApps = new ArrayList<String>();

    RelativeLayout loadingLayout;

    ShowAppGridAdapter adapter;

    /**
     * While true, the adapter shows select icons and the enable switch is disabled. Every path
     * that clears it also re-enables the switch.
     */
    boolean editMode = false;

    /**
     * Created with the activity on the main thread, so every message runs there. The worker thread
     * and the receiver hand their results over through it.
     */
    final Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Refreshes the grid after the selected list has been reloaded.
                case 1000:
                    adapter.appPackages = selectedApps;
                    adapter.notifyDataSetChanged();
                    break;
                // msg.obj is the package to remove. The adapter receives this handler in case 1002
                // and sends this message.
                case 1001:
                    String appItem = (String) msg.obj;
                    // Only a package that is in the list gets removed, saved through
                    // NotificationHelper and announced through NotificationFilter's broadcast.
                    // Removing the last package also leaves edit mode.
                    if (selectedApps.contains(appItem)) {
                        selectedApps.remove(appItem);
                        if (selectedApps.size() == 0) {
                            editMode = false;
                            adapter.showSelectIcon = editMode;
                        }
                        adapter.appPackages = selectedApps;
                        adapter.notifyDataSetChanged();
                        new NotificationHelper(AddAppNotificationActivity.this);
                        NotificationHelper.saveNotifyApps(AddAppNotificationActivity.this, selectedApps);
                        NotificationFilter.sendAppChangedBroadcast(AddAppNotificationActivity.this);
                    }
                    // Runs even when the package was not in the list, so an empty list always ends
                    // edit mode and re-enables the switch.
                    if (selectedApps == null || selectedApps.size() == 0) {
                        editMode = false;
                        adapter.showSelectIcon = editMode;
                        adapter.notifyDataSetChanged();
                        enableSwitch.setEnabled(true);
                    }
                    break;

                // Sent once by the loader thread after resolveInfos is set. The switch stays
                // disabled until this point, so its listener, which uses adapter, cannot run
                // before the adapter exists.
                case 1002:
                    enableSwitch.setEnabled(true);
                    loadingLayout.setVisibility(View.GONE);
                    adapter = new ShowAppGridAdapter(AddAppNotificationActivity.this, selectedApps, editMode,
                            handler, resolveInfos, enableSwitch.isChecked());
                    appGrid.setAdapter(adapter);
                    appGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            if (NotificationHelper.isNotificationSwitchOpen(getApplicationContext())) {
                                // Position 0 opens the app picker (see the click listener below),
                                // so a long press on it never starts edit mode.
                                if (position == 0) {
                                    return false;
                                }
                                editMode = true;
                                adapter.showSelectIcon = editMode;
                                adapter.notifyDataSetChanged();
                                enableSwitch.setEnabled(false);
                            }
                            // Returning false lets the normal click still run after the long
                            // press. That click does nothing for positions other than 0 while in
                            // edit mode.
                            return false;
                        }
                    });
                    appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // When the feature is on and not in edit mode, only position 0 acts,
                            // opening the picker with request type 1013. In edit mode, a tap on
                            // position 0 leaves edit mode instead.
                            if (NotificationHelper.isNotificationSwitchOpen(getApplicationContext()) && !editMode) {
                                if (position == 0) {
                                    AppLauncherSelectActivity.launchWithType(AddAppNotificationActivity.this, 1013, true);
                                }
                            } else if (editMode && position == 0) {
                                editMode = false;
                                adapter.showSelectIcon = editMode;
                                adapter.notifyDataSetChanged();
                                enableSwitch.setEnabled(true);
                            }

                        }
                    });
                    appGrid.setOnTouchInvalidPositionListener(new AddAppGridView.OnInvalidPositionListener() {

                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            // The value 1 equals MotionEvent.ACTION_UP, so lifting a finger over
                            // empty grid space ends edit mode and consumes the event.
                            if (motionEvent == 1 && editMode) {
                                editMode = false;
                                adapter.showSelectIcon = editMode;
                                adapter.notifyDataSetChanged();
                                enableSwitch.setEnabled(true);
                                return true;
                            }
                            return false;
                        }
                    });
                    break;
            }
        };
    };

    /**
     * Registered in onResume and unregistered in onStop, so it only updates the list while the
     * screen is in the foreground.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.allerex.quicktouch.inland.ACTION_SHOW_APP".equals(intent.getAction())) {
                // Same reload and pruning as onResume. When com.android.mms is installed, the
                // three listed packages are dropped from the list.
                selectedApps = NotificationFilter.getFilteredSupportedPackages(AddAppNotificationActivity.this);
                if (selectedApps != null && selectedApps.size() > 0 && NotificationFilter
                        .isPackageInstalled(AddAppNotificationActivity.this, "com.android.mms")) {
                    // find the black list
                    String[] blackApps = "com.android.contacts,com.android.dialer,com.lewa.PIM".split("\\,");
                    for (String black : blackApps) {
                        if (!TextUtils.isEmpty(black)) {
                            selectedApps.remove(black);
                        }
                    }
                }
                // The adapter refresh goes through the handler as message 1000.
                Message message = handler.obtainMessage(1000);
                handler.sendMessage(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_notice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        appGrid = (com.allerex.quicktouch.inland.ui.AddAppGridView) findViewById(R.id.app_notice_grid);
        layoutActivity = (RelativeLayout) findViewById(R.id.layout_activity);
        layoutActivity.setOnClickListener(this);
        enableSwitch = (Switch) findViewById(R.id.cb_notification_enable);
        enableText = (TextView) findViewById(R.id.tv_notification_enable_text);
        appTitleText = (TextView) findViewById(R.id.tv_notification_app_title);
        switchLayout = findViewById(R.id.rl_notification_switch);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
        noticeLayout.setBackgroundColor(getResources().getColor(R.color.white));
        noticeLayout.getBackground().setAlpha(255);
        findViewById(R.id.grid_layout).setOnClickListener(this);
        switchLayout.setOnClickListener(this);

        // The stored state is applied before the listener is attached, so this first setChecked
        // neither saves anything nor touches the still-null adapter.
        enableSwitch.setChecked(NotificationHelper.isNotificationSwitchOpen(getApplicationContext()));

        enableSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(Switch view, boolean checked) {
                // Changes only take effect outside edit mode. When they do, the title color, the
                // adapter's highlight flag and the stored switch state all follow the new value.
                if (!editMode) {
                    updateTitleColor();
                    adapter.highlighted = checked;
                    adapter.notifyDataSetChanged();
                    NotificationHelper.setNotificationSwitch(getApplicationContext(), checked);
                }
            }
        });
        updateTitleColor();

        loadingLayout = (RelativeLayout) findViewById(R.id.ll_app_load_progress);
        // Kept disabled until message 1002 has created the adapter.
        enableSwitch.setEnabled(false);
        new Thread() {
            public void run() {
                // The icon cache limit is one eighth of the maximum heap, in KB as sizeOf counts.
                // For example, a maxMemory of 268435456 gives 32768.
                DrawableCache.init((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
                PackageManager packageManager = getPackageManager();
                // Icons of the selected packages are preloaded into DrawableCache, and packages
                // already cached are skipped. A package whose icon cannot be loaded is logged and
                // skipped.
                ArrayList<String> apps = NotificationFilter.getFilteredSupportedPackages(AddAppNotificationActivity.this);
                if (apps != null && apps.size() > 0 && NotificationFilter
                        .isPackageInstalled(getApplicationContext(), "com.android.mms")) {
                    // find the black list
                    String[] blackApps = "com.android.contacts,com.android.dialer,com.lewa.PIM".split("\\,");
                    for (String black : blackApps) {
                        if (!TextUtils.isEmpty(black)) {
                            apps.remove(black);
                        }
                    }
                }
                if (apps != null && apps.size() > 0) {
                    for (String str : apps) {
                        if (DrawableCache.get(str) == null) {
                            try {
                                Drawable drawable = packageManager.getApplicationIcon(str);
                                if (drawable != null) {
                                    DrawableCache.put(str, drawable);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.logException("AddAppNotificationActivity", e);
                            }
                        }
                    }
                }
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> rinfos = getPackageManager().queryIntentActivities(intent, 0);
                // keep one launcher entry per package
                ArrayList<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
                for (ResolveInfo ri : rinfos) {
                    String p = ri.activityInfo.packageName;
                    if (resolveInfos.isEmpty()) {
                        resolveInfos.add(ri);
                    } else {
                        // flag ends true only when the inner loop finds no match, because the
                        // first match resets it and breaks. For example, with entries for packages
                        // a and b, a second activity of a hits a match and is skipped, while one
                        // from c matches neither and is added.
                        boolean flag = false;
                        for (ResolveInfo r : resolveInfos) {
                            if (r.activityInfo.packageName.equals(p)) {
                                flag = false;
                                break;
                            } else {
                                flag = true;
                            }
                        }
                        if (flag) {
                            resolveInfos.add(ri);
                        }
                    }
                }
                // Set on the worker thread before 1002 is sent. The handler reads it on the main
                // thread when it builds the adapter.
                AddAppNotificationActivity.this.resolveInfos = resolveInfos;
                handler.sendEmptyMessage(1002);
            }
        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.allerex.quicktouch.inland.ACTION_SHOW_APP");
        registerReceiver(receiver, filter);
        // Reloaded on every resume so choices made in the picker show up. On the first resume the
        // adapter is still null, and case 1002 later builds it with this list.
        selectedApps = NotificationFilter.getFilteredSupportedPackages(AddAppNotificationActivity.this);
        if (selectedApps != null && selectedApps.size() > 0 && NotificationFilter
                .isPackageInstalled(getApplicationContext(), "com.android.mms")) {
            // find the black list
            String[] blackApps = "com.android.contacts,com.android.dialer,com.lewa.PIM".split("\\,");
            for (String black : blackApps) {
                if (!TextUtils.isEmpty(black)) {
                    selectedApps.remove(black);
                }
            }
        }
        if (adapter != null) {
            adapter.appPackages = selectedApps;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only a second Back closes the screen.
        if (editMode) {
            editMode = false;
            adapter.showSelectIcon = editMode;
            adapter.notifyDataSetChanged();
            enableSwitch.setEnabled(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up follows the same rule as Back: in edit mode it only leaves edit mode.
        if (item.getItemId() == android.R.id.home) {
            if (editMode) {
                editMode = false;
                adapter.showSelectIcon = editMode;
                adapter.notifyDataSetChanged();
                enableSwitch.setEnabled(true);
            } else {
                finish();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps on the switch row or the grid background only end edit mode. Outside edit mode they
        // do nothing.
        switch (v.getId()) {
            case R.id.rl_notification_switch :
                if (editMode) {
                    editMode = false;
                    adapter.showSelectIcon = editMode;
                    adapter.notifyDataSetChanged();
                    enableSwitch.setEnabled(true);
                }
                break;

            case R.id.grid_layout :
                if (editMode) {
                    editMode = false;
                    adapter.showSelectIcon = editMode;
                    adapter.notifyDataSetChanged();
                    enableSwitch.setEnabled(true);
                }
                break;

            default :
                break;
        }
    }

    /**
     * The title uses text_main when the switch is on and text_title when it is off. It runs once
     * in onCreate and on each toggle made outside edit mode.
     */
    final void updateTitleColor() {
        boolean checked = enableSwitch.isChecked();
        appTitleText.setTextColor(getResources().getColor(
                checked ? R.color.text_main : R.color.text_title));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is caught here.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
