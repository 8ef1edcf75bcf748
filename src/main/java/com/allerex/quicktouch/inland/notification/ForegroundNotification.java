/*
 * Builds and caches the notification that the foreground service shows, chosen by a mode kept in
 * the "notification_config" preferences: 1 for none, 2 for a plain launcher entry, 3 for a quick
 * toggle panel. getNotification reads the mode through getForegroundMode and lazily creates a
 * NotificationHolder or a QuickToggleNotification. It builds that helper's notification only once
 * and records the helper in current. setForegroundMode stores a new mode and broadcasts it with
 * EasyTouchService's change action. The single instance keeps the first context handed to
 * getInstance.
 */
package com.allerex.quicktouch.inland.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.notification2.AirplaneModeObserver;
import com.allerex.quicktouch.inland.notification2.BluetoothObserver;
import com.allerex.quicktouch.inland.notification2.BrightnessModeObserver;
import com.allerex.quicktouch.inland.notification2.BrightnessObserver;
import com.allerex.quicktouch.inland.notification2.LocationObserver;
import com.allerex.quicktouch.inland.notification2.NotificationHolder;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.allerex.quicktouch.inland.notification2.RingtoneObserver;
import com.allerex.quicktouch.inland.notification2.AutoRotationObserver;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.MainSplashActivity;
import com.calbevex.easytouch.ui350.NotificationSettingActivity350;

public final class ForegroundNotification {

    /**
     * Used for the preference reads and writes and for the change broadcast.
     */
    private Context context;

    /**
     * Holds whichever helper served the last mode 2 or mode 3 request; a mode 1 or unknown-mode
     * call leaves the previous value in place.
     */
    public Object current;

    /**
     * Created on the first mode 2 request and reused, so its notification is built at most once
     * per instance.
     */
    private NotificationHolder holder;
    /**
     * Created on the first mode 3 request; building its notification also registers the settings
     * observers and the broadcast receiver, which only happens while its notification is still
     * null.
     */
    private QuickToggleNotification watcher;

    public static ForegroundNotification instance;

    private ForegroundNotification(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the instance, so contexts passed on later calls are ignored.
     */
    public static ForegroundNotification getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundNotification(context);
        }
        return instance;
    }

    /**
     * Mode 1: no notification, 2: simple launcher notification, 3: quick toggle panel.
     */
    public final Notification getNotification() {
        final int mode = getForegroundMode();
        Notification notification;
        // A stored 1, or any value other than 2 or 3, yields null.
        if (mode == 1) {
            notification = null;
        } else if (mode == 2) {
            if (holder == null) holder = new NotificationHolder(context);
            current = holder;
            // Later mode 2 calls skip this block and return the same cached Notification object.
            if (holder.notification == null) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(holder.context, MainSplashActivity.class));
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The current time, truncated to int, is the request code; FLAG_UPDATE_CURRENT
                // replaces the extras of an existing PendingIntent that has the same code.
                PendingIntent contentIntent = PendingIntent.getActivity(holder.context,
                        (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(holder.context);
                String model = Build.MODEL;
                // Unknown models and this one get a transparent small icon
                if (!TextUtils.isEmpty(model) && !"HUAWEI T8951".equalsIgnoreCase(model)) {
                    builder.setSmallIcon(R.drawable.ic_notification);
                } else {
                    builder.setSmallIcon(R.drawable.transparent);
                }
                builder.setLargeIcon(BitmapFactory.decodeResource(holder.context.getResources(),
                        R.drawable.ic_launcher));
                builder.setPriority(NotificationCompat.PRIORITY_MIN);
                builder.setContentTitle(holder.context.getString(R.string.notification_foreground_title));
                builder.setContentText(holder.context.getString(R.string.notification_foreground_text));
                builder.setContentIntent(contentIntent);
                holder.notification = builder.build();
                // Plain assignment replaces any flags the builder set, leaving only
                // FLAG_FOREGROUND_SERVICE.
                holder.notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
            }
            notification = holder.notification;
        } else if (mode == 3) {
            if (watcher == null) watcher = new QuickToggleNotification(context);
            current = watcher;
            if (watcher.notification == null) {
                String brand = Build.BRAND;
                RemoteViews views;
                // One brand gets its own layout; both layouts must define item_6, icon_6 and
                // indicator_6, because getIdentifier looks them up by name at runtime and returns
                // 0 when a name is absent.
                if (brand != null && brand.equalsIgnoreCase("Meizu")) {
                    views = new RemoteViews(watcher.context.getPackageName(), R.layout.notification_custom_meizu);
                } else {
                    views = new RemoteViews(watcher.context.getPackageName(), R.layout.notification_custom);
                }
                // The sixth slot opens the notification settings
                int itemId = watcher.context.getResources()
                        .getIdentifier("item_6", "id", watcher.context.getPackageName());
                int iconId = watcher.context.getResources()
                        .getIdentifier("icon_6", "id", watcher.context.getPackageName());
                int indicatorId = watcher.context.getResources()
                        .getIdentifier("indicator_6", "id", watcher.context.getPackageName());
                // Shows the sixth slot with the settings icon and hides its state indicator.
                views.setViewVisibility(itemId, View.VISIBLE);
                views.setViewVisibility(indicatorId, View.INVISIBLE);
                views.setImageViewResource(iconId, R.drawable.icon_to_notification_setting);
                Intent intent = new Intent(watcher.context, NotificationSettingActivity350.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The sum is cast to int, keeping its low 32 bits; for example, a time of 1000 ms
                // gives request code 1006.
                int requestCode = (int) (System.currentTimeMillis() + 6L);
                PendingIntent settingsIntent = PendingIntent.getActivity(watcher.context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(itemId, settingsIntent);
                // Fills the toggle slots before the views are handed to the builder.
                watcher.refreshAllItems(views);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(watcher.context);
                builder.setPriority(NotificationCompat.PRIORITY_MIN);
                String model = Build.MODEL;
                // Same small icon rule as the launcher mode.
                if (!TextUtils.isEmpty(model) && !"HUAWEI T8951".equalsIgnoreCase(model)) {
                    builder.setSmallIcon(R.drawable.ic_notification);
                } else {
                    builder.setSmallIcon(R.drawable.transparent);
                }
                builder.setContent(views);
                // A tap on the notification outside a clickable slot fires the same settings
                // intent as slot 6.
                builder.setContentIntent(settingsIntent);
                watcher.notification = builder.build();
                // Sets the content view directly on the built notification as well as through
                // setContent.
                watcher.notification.contentView = views;
                watcher.notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                // Keep the toggle states in sync with the system settings
                watcher.context.getContentResolver()
                        .registerContentObserver(Settings.System.getUriFor("screen_brightness"), true,
                        new BrightnessObserver(watcher, watcher.handler));
                // Each observer receives the watcher and its handler, and the second argument true
                // makes it also fire for descendant URIs.
                watcher.context.getContentResolver()
                        .registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"), true,
                        new BrightnessModeObserver(watcher, watcher.handler));
                watcher.context.getContentResolver()
                        .registerContentObserver(Settings.System.getUriFor("airplane_mode_on"), true,
                        new AirplaneModeObserver(watcher, watcher.handler));
                watcher.context.getContentResolver()
                        .registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true,
                        new AutoRotationObserver(watcher, watcher.handler));
                watcher.context.getContentResolver()
                        .registerContentObserver(Settings.System.getUriFor("bluetooth_on"), true,
                        new BluetoothObserver(watcher, watcher.handler));
                watcher.context.getContentResolver()
                        .registerContentObserver(Settings.Secure.getUriFor("location_providers_allowed"), true,
                        new LocationObserver(watcher, watcher.handler));
                watcher.context.getContentResolver()
                        .registerContentObserver(Settings.System.getUriFor("ringtone"), true,
                        new RingtoneObserver(watcher, watcher.handler));
                // The watcher's receiver gets its own item-click and panel-change actions plus
                // connectivity, Bluetooth, sync, ringer and data-state broadcasts; it is
                // registered only together with the one-time notification build.
                IntentFilter filter = new IntentFilter();
                filter.addAction(QuickToggleNotification.ACTION_NOTIFICATION_ITEM_CLICK);
                filter.addAction(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED);
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
                filter.addAction("android.media.RINGER_MODE_CHANGED");
                filter.addAction("android.intent.action.ANY_DATA_STATE");
                filter.addAction("com.custom.refresh.panel.message");
                watcher.context.registerReceiver(watcher.receiver, filter);
            }
            notification = watcher.notification;
        } else {
            notification = null;
        }
        return notification;
    }

    public final void setForegroundMode(int mode) {
        // commit writes synchronously, so the mode is stored before the broadcast goes out.
        context.getSharedPreferences("notification_config", Context.MODE_PRIVATE)
                .edit().putInt("foreground_notification", mode).commit();
        Intent intent = new Intent(EasyTouchService.ACTION_FOREGROUND_NOTIFICATION_CHANGED);
        // The extra carries the new mode, so a receiver has it without reading the preference.
        intent.putExtra("foreground_notification", mode);
        context.sendBroadcast(intent);
    }

    /**
     * Defaults to no notification up to API 10, otherwise to the quick toggle panel.
     */
    public final int getForegroundMode() {
        // With no saved value, API 10 returns 1 and getNotification gives null, while API 11
        // returns 3 and gets the toggle panel.
        return Build.VERSION.SDK_INT <= 10 ? context
                .getSharedPreferences("notification_config", Context.MODE_PRIVATE)
                .getInt("foreground_notification", 1)
                : context.getSharedPreferences("notification_config", Context.MODE_PRIVATE)
                .getInt("foreground_notification", 3);
    }
}
