/*
 * Describes one notification shortcut slot by an integer type and maps that type to a display
 * title and icon. Types 1 to 10 are fixed system toggles backed by string and drawable resources.
 * Type 100 launches the activity named by packageName and activityName; its icon is loaded through
 * the PackageManager and memoized in DrawableCache. Type 0 has a title but no icon, and position
 * is carried for callers without being read here.
 */
package com.allerex.quicktouch.inland.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.DrawableCache;
import com.calbevex.simpletools.common.util.Logger;

import java.io.Serializable;

public final class NotificationItem implements Serializable {
    /**
     * Type for items that start an activity, kept apart from the 1 to 10 toggle range.
     */
    public static final int ACTION_RUN_ACTIVITY = 100;
    public static final int ACTION_SCREEN_BRIGHTNESS = 1;
    public static final int ACTION_VOLUME_MODE = 2;
    public static final int ACTION_AUTO_ROTATION = 3;
    public static final int ACTION_TOGGLE_FLASHLIGHT = 4;
    public static final int ACTION_TOGGLE_BLUETOOTH = 5;
    public static final int ACTION_TOGGLE_MOBIDATA = 6;
    public static final int ACTION_TOGGLE_WIFI = 7;
    public static final int ACTION_TOGGLE_GPS = 8;
    public static final int ACTION_TOGGLE_AIRPLANE = 9;
    public static final int ACTION_TOGGLE_AUTO_SYNC = 10;
    public String activityName;
    public String packageName;
    public int position;
    public int type;

    /**
     * The ten toggle types in ascending order, leaving out 0 and ACTION_RUN_ACTIVITY, so index i
     * holds type i+1.
     */
    public static final int[] ITEM_IDS = new int[]{
            ACTION_SCREEN_BRIGHTNESS,
            ACTION_VOLUME_MODE,
            ACTION_AUTO_ROTATION,
            ACTION_TOGGLE_FLASHLIGHT,
            ACTION_TOGGLE_BLUETOOTH,
            ACTION_TOGGLE_MOBIDATA,
            ACTION_TOGGLE_WIFI,
            ACTION_TOGGLE_GPS,
            ACTION_TOGGLE_AIRPLANE,
            ACTION_TOGGLE_AUTO_SYNC
    };

    public final String getTitle(Context context) {
        String title = null;
        // The cases use the numeric values of the ACTION_ constants, so changing a constant means
        // changing the matching case here and in getIcon.
        switch (this.type) {
            case 1:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_screen_brightness);
                break;
            case 2:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_volume_mode);
                break;
            case 3:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_auto_rotation);
                break;
            case 4:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_flashlight);
                break;
            case 5:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_bluetooth);
                break;
            case 6:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_mobi_network);
                break;
            case 7:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_wifi);
                break;
            case 8:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_gps);
                break;
            case 9:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_airplane_mode);
                break;
            case 10:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_auto_sync);
                break;
            // Type 0 gets a title, while ACTION_RUN_ACTIVITY and any unknown type return null, so
            // callers must handle a null title.
            case 0:
                title = context.getString(R.string.activity_custom_notification_item_select_notification_null);
                break;
        }
        return title;
    }

    public final Drawable getIcon(Context context) {
        Drawable icon = null;
        // Activity-backed items take their icon from the installed app rather than from this app's
        // resources.
        if (this.type == ACTION_RUN_ACTIVITY) {
            PackageManager packageManager = context.getPackageManager();
            // Without a PackageManager no icon can be resolved, so null is returned before any
            // lookup.
            if (packageManager == null) {
                return null;
            }
            try {
                // Looked up before the cache is consulted, so an uninstalled or renamed activity
                // makes getActivityInfo throw and the method return null even if an icon was
                // cached earlier.
                ActivityInfo activityInfo = packageManager.getActivityInfo(new ComponentName(this.packageName, this.activityName), 0);
                // The cache key is the package and activity name, so each activity keeps its own icon.
                icon = DrawableCache.get(this.packageName + "/" + this.activityName);
                if (icon != null) {
                    return icon;
                }
                icon = activityInfo.loadIcon(packageManager);
                // Stored under the same key, so the next call for this activity skips loadIcon as
                // long as the activity still resolves.
                DrawableCache.put(this.packageName + "/" + this.activityName, icon);
                return icon;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("StaggeredGridLayoutManager", e);
                return null;
            }
        }
        // Same type-to-resource mapping as getTitle, except that type 0 and unknown types leave
        // icon null.
        switch (this.type) {
            case 1:
                icon = context.getResources().getDrawable(R.drawable.ic_n_screen_max_light);
                break;
            case 2:
                icon = context.getResources().getDrawable(R.drawable.ic_n_ringer_normal_light);
                break;
            case 3:
                icon = context.getResources().getDrawable(R.drawable.ic_n_auto_rotation_light);
                break;
            case 4:
                icon = context.getResources().getDrawable(R.drawable.ic_n_flashlight_light);
                break;
            case 5:
                icon = context.getResources().getDrawable(R.drawable.ic_n_bluetooth_light);
                break;
            case 6:
                icon = context.getResources().getDrawable(R.drawable.ic_n_mobi_light);
                break;
            case 7:
                icon = context.getResources().getDrawable(R.drawable.ic_n_wifi_light);
                break;
            case 8:
                icon = context.getResources().getDrawable(R.drawable.ic_n_gps_light);
                break;
            case 9:
                icon = context.getResources().getDrawable(R.drawable.ic_n_ariplane_light);
                break;
            case 10:
                icon = context.getResources().getDrawable(R.drawable.ic_n_auto_sync_light);
                break;
        }
        return icon;
    }
}
