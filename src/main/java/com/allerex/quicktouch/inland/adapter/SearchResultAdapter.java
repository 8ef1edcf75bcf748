package com.allerex.quicktouch.inland.adapter;

import com.umeng.analytics.MobclickAgent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.bean.AppEntry;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.bean.PanelAction;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

/**
 * Shows a flat list of AppEntry search results, each row with the app's icon loaded through the
 * PackageManager and its label. A tap branches on actionType 1010, 1014, 1015 or 1012, and any
 * other type launches the app, so 1013 and 1115 also launch it here. A long press opens the
 * app-details screen through openAppDetails except for 1013, 1010 and 1014. Results reach the host
 * as messages on the handler passed to the constructor.
 */
public final class SearchResultAdapter extends BaseAdapter {
    private ArrayList<AppEntry> apps;
    private Context context;
    private Handler handler;
    /**
     * Fetched once in the constructor and used by getView to load each row's icon.
     */
    private PackageManager packageManager;
    private int actionType;
    private String gestureId;

    public SearchResultAdapter(Context context, ArrayList<AppEntry> apps, Handler handler, int actionType, String gestureId) {
        this.apps = apps;
        this.context = context;
        this.handler = handler;
        this.actionType = actionType;
        this.gestureId = gestureId;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ResultHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.all_search_result_layout, null);
            holder = new ResultHolder();
            holder.icon = ((ImageView) convertView.findViewById(R.id.all_apps_iv_app_icon));
            holder.title = ((TextView) convertView.findViewById(R.id.all_apps_tv_app_title));
            convertView.setTag(holder);
        } else {
            holder = (ResultHolder) convertView.getTag();
        }
        // holder.info is replaced on every bind. The listeners below read finalHolder.info when
        // they fire, so they act on the entry currently shown in that view.
        holder.info = apps.get(position);
        // The icon is loaded again on each bind and not cached.
        Drawable icon = holder.info.resolveInfo.activityInfo.loadIcon(packageManager);
        holder.icon.setImageDrawable(icon);
        // label must be non-null, because toString is called on it.
        holder.title.setText(holder.info.label.toString());
        final ResultHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // In the 1010 branch the app is saved as the favorite shortcut under gestureId,
                // 1002 is sent, and the open-touch broadcast goes out with the favorites panel id.
                if (actionType == 1010) {
                    DeviceSettings.getInstance();
                    DeviceSettings.saveFavorAppShortcut(context.getApplicationContext(), gestureId,
                            finalHolder.info.resolveInfo.activityInfo.packageName,
                            finalHolder.info.resolveInfo.activityInfo.name);
                    handler.sendEmptyMessage(1002);
                    Intent intent = new Intent(EasyTouchService.ACTION_OPEN_TOUCH);
                    intent.putExtra("panel_id", R.id.lay_favor);
                    context.sendBroadcast(intent);
                } else if (actionType == 1014) {
                    MainPanelLogic.getInstance();
                    MainPanelLogic.savePanelShortcut(context.getApplicationContext(), gestureId,
                            finalHolder.info.resolveInfo.activityInfo.packageName,
                            finalHolder.info.resolveInfo.activityInfo.name);
                    Intent intent = new Intent(EasyTouchService.ACTION_SETTING_ICON_CHANGE);
                    context.sendBroadcast(intent);
                    handler.sendEmptyMessage(1014);
                    handler.sendEmptyMessageDelayed(10000, 500L);
                } else if (actionType == 1015) {
                    // gestureId must parse as an int, or NumberFormatException escapes the click.
                    // The saved action has type 1000 and the app's package.
                    PanelAction panelAction = new PanelAction();
                    panelAction.actionId = Integer.parseInt(gestureId);
                    panelAction.actionType = 1000;
                    PrefUtils.putBoolean("action_open_app", true);
                    panelAction.packageName = finalHolder.info.resolveInfo.activityInfo.packageName;
                    int actionId = panelAction.actionId;
                    MobclickAgent.onEvent(context, "change_gestures");
                    DeviceSettings.getInstance();
                    DeviceSettings.saveClickAction(panelAction);
                    handler.sendEmptyMessage(1016);
                }  else if (actionType == 1012) {
                    // context must be an Activity, because the slot position is read from the
                    // "position" extra of its launching intent, which defaults to 0. The change
                    // broadcast is posted 100 ms later through the handler.
                    ResolveInfo resolveInfo = finalHolder.info.resolveInfo;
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
                 else {
                    // The default branch starts the tapped activity in a new task. Failures are
                    // only logged, and then 1002 is not sent.
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(
                                finalHolder.info.resolveInfo.activityInfo.packageName,
                                finalHolder.info.resolveInfo.activityInfo.name));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        handler.sendEmptyMessage(1002);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        Logger.logException("LocalAdapter", e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException("LocalAdapter", e);
                    }
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener()
        {
          @Override
          public final boolean onLongClick(View v)
          {
            // For 1013, 1010 and 1014 a long press is consumed and does nothing.
            if ((actionType != 1013) && (actionType != 1010) && (actionType != 1014))
            {
              String packageName = finalHolder.info.resolveInfo.activityInfo.packageName;
              SearchResultAdapter.openAppDetails(context, packageName);
              handler.sendEmptyMessage(1002);
            }
            return true;
          }
        });
        return convertView;
    }

    /**
     * Static, so it can be used without an adapter instance. On API 9 and later it opens the
     * public app-details settings screen for the package. Older releases call the settings app's
     * details activity directly, with the package under "pkg" on API 8 and under the longer key
     * before that.
     */
    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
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
        // NEW_TASK lets the start succeed from a non-Activity context. The fade transition is
        // applied only when context is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if ((context instanceof Activity))
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Caches one row's views, plus the entry bound to it last, which the click listeners read.
     */
    public final class ResultHolder {
        public AppEntry info;
        public ImageView icon;
        public TextView title;

        public ResultHolder() {
        }
    }
}
