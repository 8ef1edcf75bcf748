/*
 * Shows a dialog-style grid of panel actions for one gesture type, read from the "type" extra, and
 * stores the tapped action through DeviceSettings.saveClickAction before finishing. The grid is
 * built from PanelAction.ALL_ACTION_IDS and drawn by GestureAdapter. When from_where is 1 (the
 * boot guide), the activity registers guideReceiver and, after its first layout, plays a hand
 * animation over a grid cell. It then briefly swaps in DetailedGestureAdapter, which highlights
 * action 2, restores GestureAdapter and closes itself. onDestroy undoes the guide setup and
 * broadcasts completion; the static BootGuideView.running flag can cut the demo short at each
 * step.
 */
package com.calbevex.easytouch.ui350;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.PanelAction;
import com.allerex.quicktouch.inland.guide.HandGuideView;
import com.allerex.quicktouch.inland.ui.NoScrollGridView21;
import com.calbevex.easytouch.AppLauncherSelectActivity;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.adapter.ListBaseAdapter;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.calbevex.simpletools.common.util.StringUtils;

import java.util.ArrayList;

public class GestureSelectActivity350 extends BaseActivity {

    /**
     * Gesture being configured, taken from the "type" extra (the titles map 1 to click, 2 to
     * double, 3 to long press and 4 to triple). It is passed to the app selector, compared against
     * the stored action on tap and copied into every grid entry.
     */
    private int actionType;
    NoScrollGridView21 actionGrid;
    ArrayList<PanelAction> actions;
    private LinearLayout appSelectLayout;
    private ImageView newLabelIcon;
    /**
     * 1 means the screen was opened from the boot guide; that value alone enables the receiver,
     * the hand demo and the guide teardown in onDestroy.
     */
    int fromWhere = 0;
    private GestureSelectActivity350 activity;
    /**
     * Assigned only in guide mode, and onDestroy only dismisses it in that same mode, so the two
     * stay paired.
     */
    HandGuideView guideHelper;

    /**
     * Created together with the activity, so every delayed demo step posted here runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFinishOnTouchOutside exists from API 11, hence the version check; on those versions a
        // touch outside the dialog closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(true);
        }

        setContentView(R.layout.activity_gesture_select_3_5);

        activity = this;

        appSelectLayout = (LinearLayout) findViewById(R.id.ll_select_app);
        newLabelIcon = (ImageView) findViewById(R.id.iv_new_label);
        // The "new" badge on the app-launcher row stays visible until the "action_open_app"
        // preference becomes true; DetailedGestureAdapter reads the same key for action 1000.
        if (!PrefUtils.getBoolean("action_open_app", false)) {
            newLabelIcon.setVisibility(View.VISIBLE);
        }
        //使控件获得焦点
        View et = findViewById(R.id.app);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();

        // Picking an app is handed to AppLauncherSelectActivity with the same gesture type, so
        // that screen knows which gesture it is assigning.
        appSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLauncherSelectActivity.launchOverlay(activity, actionType);
            }
        });

        String model = Build.MODEL;

        Intent intent = this.getIntent();
        String title = null;
        actionType = intent.getIntExtra("type", 0);
        // Any type other than 1 to 4 leaves title null, and the title TextView then shows empty
        // text.
        switch (actionType) {
            case 1:
                title = getString(R.string.title_custom_action_choose_click);
                break;
            case 2:
                title = getString(R.string.title_custom_action_choose_double_click);
                break;
            case 3:
                title = getString(R.string.title_custom_action_choose_long_click);
                break;
            case 4:
                title = getString(R.string.title_custom_action_choose_three_click);
                break;
        }
        fromWhere = intent.getIntExtra("from_where", 0);

        if (fromWhere == 1) {//从引导进入
            // Stays true while this screen is alive in guide mode; onDestroy sets it back to
            // false.
            BootGuideView.settingsCompleted = true;
            IntentFilter intent_q = new IntentFilter();
            intent_q.addAction("com.calbevex.easytouch.guide.edit.guesture");
            intent_q.addAction("com.calbevex.easytouch.guide.activity.close");
            // Registered only in guide mode, so onDestroy only unregisters in that mode as well.
            registerReceiver(guideReceiver, intent_q);
            guideHelper = HandGuideView.getInstance();

            if (!TextUtils.isEmpty(model)) {
                // On this one device model the guide window is resized to wrap its width and fill
                // the height.
                if (model.equalsIgnoreCase("HUAWEI MT1-T00")) {
                    getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                }
            }
        }

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        findViewById(R.id.bt_main_panel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int[] ids = PanelAction.ALL_ACTION_IDS;
        actions = new ArrayList<PanelAction>();
        // The version filter tests the list index i, not ids[i]: index 4 is dropped below API 14,
        // and indexes 15 and 16 below API 21.
        for (int i = 0, len = ids.length; i < len; i++) {
            //低版本系统不支持的功能项不显示
            if (!((i == 4) & Build.VERSION.SDK_INT < 14)
                    & !((i == 15 || i == 16) & Build.VERSION.SDK_INT < 21)) {
                // actionId receives the gesture type and actionType receives the action id from
                // the list; saveClickAction later gets this object as is.
                PanelAction action = new PanelAction();
                action.actionId = actionType;
                action.actionType = ids[i];
                actions.add(action);
            }
        }

        actionGrid = (NoScrollGridView21) findViewById(R.id.lv_custom_action);
        // A tap always saves and closes. The stored action is replaced even when it is the same as
        // before, while the "new" flags are set only when it changes.
        actionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PanelAction action = (PanelAction) adapterView.getItemAtPosition(position);
                //如果设置的不是同一个功能，则表示已修改，保存启动项到本地，则下次提示不再出现
                DeviceSettings.getInstance();
                getApplicationContext();
                // The flags set here are the ones the adapters check, so choosing action 15, 16,
                // 17 or 18 for a different gesture hides that action's "new" badge from then on.
                if (DeviceSettings.getClickAction(actionType).actionType != action.actionType) {
                    switch (action.actionType) {
                        case 15:
                            PrefUtils.putBoolean("actionNoRootShotScreen", true);
                            break;
                        case 16:
                            PrefUtils.putBoolean("actionNoRootPower", true);
                            break;
                        case 17:
                            PrefUtils.putBoolean("action_notify", true);
                            break;
                        case 18:
                            PrefUtils.putBoolean("action_search", true);
                            break;
                    }
                }

                MobclickAgent.onEvent(getApplicationContext(), "change_gestures");
                DeviceSettings.getInstance();
                getApplicationContext();
                // The analytics event is sent before the save, and finish() comes last, so the
                // choice is stored before the screen goes away.
                DeviceSettings.saveClickAction(action);
                finish();
            }
        });

        if (fromWhere == 1) {
            // Runs on the first layout pass only, because the listener removes itself at the end;
            // by then the GestureAdapter set further down is normally attached.
            actionGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // finish() only queues the close; the code below still runs in the same pass.
                    if (!BootGuideView.running) {
                        finish();
                    }
                    if (fromWhere == 1) {
                        GestureAdapter adapter = ((GestureAdapter) actionGrid.getAdapter());
                        int height;
                        if (adapter != null) {
                            View item = adapter.getView(0, null, actionGrid);
                            // measure(0, 0) passes UNSPECIFIED specs, so the result is the row's
                            // natural height. Only item 0 is measured, and every row is assumed to
                            // be that tall.
                            item.measure(0, 0);
                            height = item.getMeasuredHeight();
                        } else {
                            height = 0;
                        }

                        int[] location = new int[2];
                        actionGrid.getLocationInWindow(location);
                        // Target is a quarter of the grid width across and one and a half rows
                        // down. Example: grid at (0, 200), width 800, row height 120 gives x = 200
                        // and y = 200 + 180 = 380.
                        final int x = location[0] + actionGrid.getWidth() / 4;
                        final int y = location[1] + height * 3 / 2;//手势从第二行开始点击
                        // Timeline: after 500 ms the hand plays for 1000 ms. After that the
                        // detailed adapter stays 1000 ms, and then the normal adapter stays 1200
                        // ms before finish().
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!BootGuideView.running) {
                                    finish();
                                    return;
                                }
                                guideHelper.show(activity, actionGrid, x, y, true, 1000, new HandGuideView.OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        if (!BootGuideView.running) {
                                            finish();
                                        }
                                        // Swapping adapters rebinds every cell, and
                                        // DetailedGestureAdapter gives the action 2 cell a
                                        // highlight background, so the tapped target is shown as
                                        // selected.
                                        DetailedGestureAdapter adapter = new DetailedGestureAdapter(actions);
                                        actionGrid.setAdapter(adapter);
                                        actionGrid.invalidate();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Restores the plain adapter so the highlight
                                                // disappears before the screen closes.
                                                GestureAdapter adapter = new GestureAdapter(actions);
                                                actionGrid.setAdapter(adapter);
                                                actionGrid.invalidate();

                                                //点击事件显示完毕，一段时间后finish本Activity
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        finish();
                                                    }
                                                }, 1200);
                                            }
                                        }, 1000);
                                    }
                                });
                            }
                        }, 500);
                    }
                    // Removing the listener here keeps later layout passes from starting the demo
                    // a second time.
                    actionGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        final GestureAdapter adapter = new GestureAdapter(actions);
        actionGrid.setAdapter(adapter);

        //低版本手动计算GridView高度
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Only API 10 and lower get an explicit height from adjustGridHeight; newer systems
            // keep the layout's own height.
            adjustGridHeight();
            actionGrid.invalidate();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Broadcasts that gesture editing is complete so the guide can move on, then dismisses the
        // hand overlay and clears the shared flag.
        if (fromWhere == 1) {
            sendBroadcast(new Intent("com.calbevex.easytouch.guide.edit.guesture.complete"));
            guideHelper.dismiss();
            BootGuideView.settingsCompleted = false;
            // unregisterReceiver throws if the receiver is not registered; that case is logged
            // here rather than allowed to crash onDestroy.
            try {
                unregisterReceiver(guideReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("GestureSelectActivity", e);
            }
        }
        super.onDestroy();
    }

    /**
     * The filter registered in onCreate contains only the two guide actions, so those are the
     * broadcasts this receiver gets in guide mode.
     */
    BroadcastReceiver guideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The edit-gesture broadcast is accepted by the filter but does nothing, while the
                // guide-close broadcast ends the screen.
                if ("com.calbevex.easytouch.guide.edit.guesture".equals(action)) {
                    //编辑手势的引导广播不做处理
                } else if ("com.calbevex.easytouch.guide.activity.close".equals(action)) {
                    finish();
                } else if ("com.calbevex.easytouch.action.finish".equals(action)) {
                    finish();
                }
            }
        }
    };

    /**
     * Sums one measured row height per pair of items, so the grid is laid out as two columns.
     * Example: 6 items and an item 0 height of 100 give a loop at i = 0, 2, 4, so the grid becomes
     * 300 tall.
     */
    private void adjustGridHeight() {
        GestureAdapter adapter = ((GestureAdapter) actionGrid.getAdapter());
        if (adapter == null || actionGrid.getLayoutParams() == null) {
            return;
        }
        int height = 0;
        // With an odd count, the last half-filled row is counted as well.
        for (int i = 0; i < adapter.getCount(); i += 2) {
            View item = adapter.getView(0, null, actionGrid);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = actionGrid.getLayoutParams();
        params.height = height;
        actionGrid.setLayoutParams(params);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Plain grid adapter used for normal selection and during most of the guide; unlike
     * DetailedGestureAdapter it has no branch for actions 2 or 1000.
     */
    final class GestureAdapter extends ListBaseAdapter<PanelAction> {

        public GestureAdapter(ArrayList<PanelAction> actions) {
            super(actions);
        }

        @Override
        public long getItemId(int position) {
            // Returns the same layout resource id for every position, so item ids do not tell rows
            // apart.
            return R.layout.item_gesture_select;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Below API 21 the ripple drawable is replaced by this background resource on each
            // bind.
            if (convertView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                convertView.setBackgroundResource(R.drawable.ripple_colorbg_rectangle);
            }

            Context context = parent.getContext();

            PanelAction gesture = (PanelAction) getItem(position);

            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
            ImageView newLabel = (ImageView) convertView.findViewById(R.id.iv_new_label);
            // The badge is reset to hidden first because views are reused; each branch below turns
            // it back on only when its flag is unset.
            newLabel.setVisibility(View.GONE);

            // actionType -1 is a placeholder cell: icon and name are hidden and the cell no longer
            // reacts to taps.
            if (gesture.actionType == -1) {
                //占位项
                icon.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                convertView.setClickable(false);
                convertView.setOnClickListener(null);
                convertView.setEnabled(false);
            } else if (gesture.actionType == 0) {
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(R.string.none);
            } else if (gesture.actionType == 17) {
                // Actions 17 and 18 show the "new" badge until the tap handler stores their
                // preference, and they get no description line.
                if (!PrefUtils.getBoolean("action_notify", false)) {
                    newLabel.setVisibility(View.VISIBLE);
                }
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(gesture.getLabel(context));
            } else if (gesture.actionType == 18) {
                if (!PrefUtils.getBoolean("action_search", false)) {
                    newLabel.setVisibility(View.VISIBLE);
                }
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(gesture.getLabel(context));
            } else {
                // Actions 15 and 16 are badged the same way under their own preference keys. Every
                // other action only gets its icon, label and description.
                boolean isNoRootShotScreen = PrefUtils.getBoolean("actionNoRootShotScreen", false);
                if ((gesture.actionType == 15) & !isNoRootShotScreen) {
                    newLabel.setVisibility(View.VISIBLE);
                }
                boolean isNoRootPower = PrefUtils.getBoolean("actionNoRootPower", false);
                if ((gesture.actionType == 16) & !isNoRootPower) {
                    newLabel.setVisibility(View.VISIBLE);
                }

                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(gesture.getLabel(context));
                // The description line is shown only when describeAction returns text; otherwise
                // it is removed from the layout.
                String descText = PanelAction.describeAction(context, gesture.actionType);
                if (!StringUtils.isEmpty(descText)) {
                    desc.setText(descText);
                    desc.setVisibility(View.VISIBLE);
                } else {
                    desc.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Adapter used only for one second during the guide demo. It inflates a row itself when given
     * none, highlights action 2 and badges action 1000 from the "action_open_app" preference.
     */
    final class DetailedGestureAdapter extends ListBaseAdapter<PanelAction> {

        public DetailedGestureAdapter(ArrayList<PanelAction> actions) {
            super(actions);
        }

        @Override
        public long getItemId(int position) {
            return R.layout.item_gesture_select;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                convertView.setBackgroundResource(R.drawable.ripple_colorbg_rectangle);
            }

            Context context = parent.getContext();
            // The row is inflated without a parent, so the root layout's own layout parameters are
            // not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gesture_select, null);
            }
            PanelAction gesture = (PanelAction) getItem(position);

            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
            ImageView newLabel = (ImageView) convertView.findViewById(R.id.iv_new_label);
            newLabel.setVisibility(View.GONE);

            if (gesture.actionType == -1) {
                //占位项
                icon.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                convertView.setClickable(false);
                convertView.setOnClickListener(null);
                convertView.setEnabled(false);
            } else if (gesture.actionType == 0) {
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(R.string.none);
            } else if (gesture.actionType == 2) {
                // Action 2 is bound like an ordinary entry, but with a highlight background that
                // the demo uses to show where the hand taps.
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(gesture.getLabel(context));
                String descText = PanelAction.describeAction(context, gesture.actionType);
                if (!StringUtils.isEmpty(descText)) {
                    desc.setText(descText);
                    desc.setVisibility(View.VISIBLE);
                } else {
                    desc.setVisibility(View.GONE);
                }
                //高亮显示
                convertView.setBackgroundResource(android.support.design.R.color.ripple_material_light);
            } else if (gesture.actionType == 17) {
                if (!PrefUtils.getBoolean("action_notify", false)) {
                    newLabel.setVisibility(View.VISIBLE);
                }
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(gesture.getLabel(context));
            } else if (gesture.actionType == 18) {
                if (!PrefUtils.getBoolean("action_search", false)) {
                    newLabel.setVisibility(View.VISIBLE);
                }
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(gesture.getLabel(context));
            } else if (gesture.actionType == 1000) {
                // Same preference as the app-launcher row in onCreate, so both badges clear
                // together.
                if (!PrefUtils.getBoolean("action_open_app", false)) {
                    newLabel.setVisibility(View.VISIBLE);
                }
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(gesture.getLabel(context));
            } else {
                boolean isNoRootShotScreen = PrefUtils.getBoolean("actionNoRootShotScreen", false);
                if ((gesture.actionType == 15) & !isNoRootShotScreen) {
                    newLabel.setVisibility(View.VISIBLE);
                }
                boolean isNoRootPower = PrefUtils.getBoolean("actionNoRootPower", false);
                if ((gesture.actionType == 16) & !isNoRootPower) {
                    newLabel.setVisibility(View.VISIBLE);
                }
                icon.setImageDrawable(gesture.getIcon(context));
                name.setText(gesture.getLabel(context));
                String descText = PanelAction.describeAction(context, gesture.actionType);
                if (!StringUtils.isEmpty(descText)) {
                    desc.setText(descText);
                    desc.setVisibility(View.VISIBLE);
                } else {
                    desc.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

    }
}
