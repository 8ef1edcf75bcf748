/*
 * Shows installed apps as a vertical list of letter sections, where each row holds a nested grid
 * built from the apps that appsByLetter maps to that row's key. A "*" key at position 0 gets its
 * own header layout. Taps and long presses in every nested grid come back to this adapter, which
 * branches on actionType: it saves a shortcut, gesture action or notification item, toggles a
 * selection mark, forwards the entry, or launches the app. Results reach the host as Handler
 * messages, so setHandler must be called before the user can tap. The slot id is static and shared
 * by all instances.
 */
package com.allerex.quicktouch.inland.adapter;

import com.umeng.analytics.MobclickAgent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.bean.AppEntry;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.bean.PanelAction;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.allerex.quicktouch.inland.ui.FullShowGridView;
import com.calbevex.easytouch.AppLauncherSelectActivity;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppGridAdapter2 extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Section keys in display order. Its size is the row count, and getView and getItemViewType
     * look up each position here.
     */
    private ArrayList<String> letters;
    /**
     * Apps per section key. A key with no entry gives that row an empty nested grid rather than a
     * crash.
     */
    public HashMap<String, ArrayList<AppEntry>> appsByLetter;
    /**
     * Overwritten on every getView call, so it holds the list of whichever row was bound last, not
     * of any selected row.
     */
    public ArrayList<AppEntry> currentApps;
    /**
     * Passed only to nested adapters for actionType 1013. It stays null after the five-argument
     * constructor until getView replaces it with an empty list.
     */
    public ArrayList<String> excludedItems;
    public Context context;
    private Handler handler;
    /**
     * Maps each position to the last View returned for it. Rows are recycled, so one View object
     * can sit under several positions at once.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    private int actionType;
    private String gestureId;
    /**
     * Static, so the seven-argument constructor or setSlotId on any instance changes the slot id
     * that every instance passes to new 1013 nested grids.
     */
    public static int sSlotId;

    /**
     * Leaves excludedItems null and does not touch the shared slot id.
     */
    public AppGridAdapter2(HashMap<String, ArrayList<AppEntry>> hashMap, ArrayList<String> list, Context context, int actionType, String gestureId) {
        this.appsByLetter = hashMap;
        this.context = context;
        this.letters = list;
        this.actionType = actionType;
        this.gestureId = gestureId;
    }
    
    /**
     * Also overwrites the static slot id, which changes it for every other live instance.
     */
    public AppGridAdapter2(HashMap<String, ArrayList<AppEntry>> hashMap, ArrayList<String> list, Context context, int actionType, String gestureId, ArrayList<String> excludedItems, int slotId) {
        this.appsByLetter = hashMap;
        this.context = context;
        this.letters = list;
        this.actionType = actionType;
        this.gestureId = gestureId;
        this.excludedItems = excludedItems;
        sSlotId = slotId;
    }
    
    public static void setSlotId(int slotId){
        sSlotId = slotId;
    }

    @Override
    public final int getCount() {
        return letters.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns a cached row View, not a data item. The result is null before any row has been
        // bound, and also for a position that was never bound.
        if (viewCache.size() == 0) {
            return null;
        }
        return this.viewCache.get(Integer.valueOf(position));
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // The "*" header row at position 0 uses its own layout and is recycled separately.
        return ((position == 0) && ("*".equals(this.letters.get(position)))) ? 0 : 1;
    }

    /**
     * Builds the row view and wires the nested grid's listeners only the first time, then reuses
     * the stored holder. On every call it sets the row background, fills in the letter button and,
     * when scrolling is idle, installs a fresh nested adapter. Finally it records the view in
     * viewCache.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String letter = this.letters.get(position);
        if (convertView == null) {
            if ((position == 0) && ("*".equals(letter)))
                convertView = View.inflate(this.context, R.layout.all_apps_list_view_item, null);
            else
                convertView = View.inflate(this.context, R.layout.all_apps_list_view_item_other, null);
            holder = new ViewHolder();
            holder.grid = (FullShowGridView) convertView.findViewById(R.id.gv);
            holder.grid.setOnItemClickListener(this);
            // These listeners are attached once per inflated view and read adapter fields when
            // they fire, so they use the adapter's current handler and actionType.
            holder.grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public final boolean onItemLongClick(AdapterView<?> adapterView, View view,
                        int position, long id) {
                    // For actionTypes 1013, 1010 and 1014 a long press does nothing but still
                    // consumes the event. For any other type it opens the system app-details
                    // screen for the pressed app.
                    if ((actionType != 1013) && (actionType != 1010) && (actionType != 1014)) {
                        ResolveInfo resolveInfo = ((AppEntry) adapterView
                                .getItemAtPosition(position)).resolveInfo;
                        Intent intent = new Intent();
                        String packageName = resolveInfo.activityInfo.packageName;
                        // On API 9 and later this uses the public app-details settings action with
                        // a package: URI. Older releases call the settings app's details activity
                        // directly, passing the package under "pkg" on API 8 and under the longer
                        // key before that.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", packageName, null));
                        } else {
                            String extraKey;
                            if (Build.VERSION.SDK_INT == 8)
                                extraKey = "pkg";
                            else
                                extraKey = "com.android.settings.ApplicationPkgName";
                            intent.setAction("android.intent.action.VIEW");
                            intent.setClassName("com.android.settings",
                                    "com.android.settings.InstalledAppDetails");
                            intent.putExtra(extraKey, packageName);
                        }
                        // NEW_TASK lets the start succeed when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        if ((context instanceof Activity))
                            ((Activity) context).overridePendingTransition(R.anim.fade_in,
                                    R.anim.fade_out);
                        // Sends 1002 to the host after the details screen is started. The handler
                        // must already be set here, because this line does not check it for null.
                        handler.sendEmptyMessage(1002);
                    }
                    return true;
                }
            });
            holder.grid.setOnTouchInvalidPositionListener(new FullShowGridView.TouchInvalidPositionListener() {
                @Override
                public final boolean onTouchInvalidPosition() {
                    // A touch on an empty spot of the nested grid sends 1001, but only if a
                    // handler is set.
                    if (handler != null)
                        handler.sendEmptyMessage(1001);
                    return false;
                }
            });
            holder.letterButton = ((Button) convertView.findViewById(R.id.iv_all_apps_first_letter));
            holder.letter = letter;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Ordinary rows get a rounded background that depends on their place in the group. When a
        // "*" header exists, the group starts at position 1. Example: for ["*","A","B","C"], A
        // gets the first background, B the center one and C the last one; for ["A","B"], A is
        // first and B is last.
        if (getItemViewType(position) == 1) {
            if (this.letters.get(0).equals("*")) {
                if (position == 1)
                    convertView.setBackgroundResource(R.drawable.search_app_first_background);
                else if (position == -1 + this.letters.size())
                    convertView.setBackgroundResource(R.drawable.search_app_last_background);
                else
                    convertView.setBackgroundResource(R.drawable.search_app_center_background);
            } else if (position == 0)
                convertView.setBackgroundResource(R.drawable.search_app_first_background);
            else if (position == -1 + this.letters.size())
                convertView.setBackgroundResource(R.drawable.search_app_last_background);
            else
                convertView.setBackgroundResource(R.drawable.search_app_center_background);
        }
        // The header row shows an image and no text. Letter rows show the letter and have their
        // background cleared; any exception from that is logged and binding continues.
        if ("*".equals(letter)) {
            holder.letterButton.setBackgroundResource(R.drawable.recent_background_big);
            holder.letterButton.setText("");
        } else {
            holder.letterButton.setText(letter);
            try {
                holder.letterButton.setBackgroundDrawable(null);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("ListAdapter", e);
            }
        }

        this.currentApps = appsByLetter.get(this.letters.get(position));
        // Nested adapters are replaced only while AppLauncherSelectActivity.scrollIdle is true.
        // During a fling, a recycled row keeps the grid adapter of the row it showed before, until
        // it is bound again while scrolling is idle.
        if (AppLauncherSelectActivity.scrollIdle) {
            // For 1013 the nested adapter also receives the exclusion list and the shared slot id.
            // Other types pass only the apps, the context and the type.
            if (actionType == 1013) {
                if (currentApps == null)
                    currentApps = new ArrayList<AppEntry>();
                if (excludedItems == null)
                    excludedItems = new ArrayList<String>();
                AppGridAdapter adapter = new AppGridAdapter(currentApps, context, excludedItems, sSlotId, actionType);
                holder.grid.setAdapter(adapter);
            } else {
                if (currentApps == null)
                    currentApps = new ArrayList<AppEntry>();
                AppGridAdapter adapter = new AppGridAdapter(currentApps, context, actionType);
                holder.grid.setAdapter(adapter);
            }
        }
        viewCache.put(Integer.valueOf(position), convertView);
        return convertView;
    }

    /**
     * Handles a tap in any nested grid. The tapped entry is read from parent, the grid the tap
     * came from, and any actionType not listed below launches the app.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Saves the app as the favorite shortcut under gestureId, sends 1002, then broadcasts the
        // open-touch action with the favorites panel id.
        if (actionType == 1010) {
            AppEntry appEntry = (AppEntry) parent.getItemAtPosition(position);
            DeviceSettings.getInstance();
            DeviceSettings.saveFavorAppShortcut(context.getApplicationContext(), gestureId,
                    appEntry.resolveInfo.activityInfo.packageName,
                    appEntry.resolveInfo.activityInfo.name);
            handler.sendEmptyMessage(1002);
            Intent intent = new Intent(EasyTouchService.ACTION_OPEN_TOUCH);
            intent.putExtra("panel_id", R.id.lay_favor);
            context.sendBroadcast(intent);
        } else if (actionType == 1014) {
            AppEntry appEntry = (AppEntry) parent.getItemAtPosition(position);
            MainPanelLogic.getInstance();
            MainPanelLogic.savePanelShortcut(context.getApplicationContext(), gestureId,
                    appEntry.resolveInfo.activityInfo.packageName,
                    appEntry.resolveInfo.activityInfo.name);
            handler.sendEmptyMessage(1014);
            handler.sendEmptyMessageDelayed(10000, 500L);
        } else if (actionType == 1015) {
            AppEntry appEntry = (AppEntry) parent.getItemAtPosition(position);
            PanelAction panelAction = new PanelAction();
            panelAction.actionId = Integer.parseInt(gestureId);
            panelAction.actionType = 1000;
            PrefUtils.putBoolean("action_open_app", true);
            panelAction.packageName = appEntry.resolveInfo.activityInfo.packageName;
            int actionId = panelAction.actionId;
            MobclickAgent.onEvent(context, "change_gestures");
            DeviceSettings.getInstance();
            DeviceSettings.saveClickAction(panelAction);
            handler.sendEmptyMessage(1016);
        } else if (actionType == 1012) {
            ResolveInfo resolveInfo = ((AppEntry) parent.getAdapter().getItem(position)).resolveInfo;
            Intent intent = ((Activity) context).getIntent();
            NotificationItem notificationItem = new NotificationItem();
            notificationItem.position = intent.getIntExtra("position", 0);
            notificationItem.type = 100;
            notificationItem.packageName = resolveInfo.activityInfo.packageName;
            notificationItem.activityName = resolveInfo.activityInfo.name;
            QuickToggleNotification.saveActivityItem(context.getApplicationContext(), notificationItem);
            ForegroundNotification instance = ForegroundNotification.getInstance(context);
            instance.setForegroundMode(3);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    context.sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
                }
            }, 100);
            MobclickAgent.onEvent(context, "change_advanced");
            handler.sendEmptyMessage(1002);
        }
         else if (actionType == 1013) {
            // Toggles the selection mark in the tapped cell. The view's tag must be an
            // AppGridAdapter.AppGridHolder. The new state is derived from the icon's visibility:
            // arg1 becomes 1 when the mark is shown and 0 when it is hidden, and obj carries the
            // package name.
            ResolveInfo resolveInfo = ((AppEntry) parent.getAdapter().getItem(position)).resolveInfo;
            AppGridAdapter.AppGridHolder holder = (AppGridAdapter.AppGridHolder) view.getTag();
            String packageName = resolveInfo.activityInfo.packageName;
            int arg = 0;
            if (holder.selectIcon.isShown()) {
                holder.selectIcon.setVisibility(View.GONE);
            } else {
                holder.selectIcon.setVisibility(View.VISIBLE);
                arg = 1;
            }
            Message msg = handler.obtainMessage(1013);
            msg.arg1 = arg;
            msg.obj = packageName;
            handler.sendMessage(msg);
        } else if (actionType == 1115) {
            // Hands the whole AppEntry to the host without acting on it.
            AppEntry appEntry = (AppEntry) parent.getItemAtPosition(position);
            Message msg = Message.obtain();
            msg.what = 1115;
            msg.obj = appEntry;
            handler.sendMessage(msg);
        } else {
            // The default branch starts the tapped activity in a new task.
            try {
                AppEntry appEntry = (AppEntry) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        appEntry.resolveInfo.activityInfo.packageName,
                        appEntry.resolveInfo.activityInfo.name));
                // One specific contacts activity name is swapped for a different activity in the
                // same package.
                if (appEntry.resolveInfo.activityInfo.name
                        .equals("com.lewa.PIM.contacts.activities.PeopleActivity"))
                    intent
                            .setComponent(new ComponentName(
                                    appEntry.resolveInfo.activityInfo.packageName,
                                    "com.lewa.PIM.contacts.activities.ContactsEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                handler.sendEmptyMessage(1002);
            } catch (SecurityException e) {
                e.printStackTrace();
                Logger.logException("ListAdapter", e);
            } catch (Exception e) {

                e.printStackTrace();
                Logger.logException("ListAdapter", e);
            }
        }
    }

    /**
     * Ignores null, so a handler that has been set cannot be cleared through this method.
     */
    public final void setHandler(Handler handler) {
        if (handler == null)
            return;
        this.handler = handler;
    }

    /**
     * Holds the nested grid and letter button of one inflated row. letter is set only when the row
     * is first inflated.
     */
    public final class ViewHolder {
        public FullShowGridView grid;
        public Button letterButton;
        public String letter;

        public ViewHolder() {
        }
    }
}
