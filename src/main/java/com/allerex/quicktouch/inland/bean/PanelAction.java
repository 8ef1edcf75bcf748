/*
 * Describes one panel slot action by an actionType code, and uses packageName when the type is the
 * app-launch code 1000. getLabel and getIcon switch on actionType to produce a localized string
 * and a drawable looked up by resource name. describeAction switches on a separate action id to
 * return an extra description string. Two static arrays list the id sets: all ids from 0 to 18,
 * and a customizable subset.
 */
package com.allerex.quicktouch.inland.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.calbevex.simpletools.common.util.Logger;

public final class PanelAction {

    /**
     * Read only when actionType is 1000, to find the app whose label is shown.
     */
    public String packageName;
    /**
     * Code that getLabel and getIcon switch on: 0 to 18, or 1000 for the app named by packageName.
     * Any other value gives an empty label and a null icon.
     */
    public int actionType;
    public int actionId;

    /**
     * Leaves out 4 and 15 through 18 from the full range held in ALL_ACTION_IDS.
     */
    public static final int[] CUSTOMIZABLE_ACTION_IDS = {
            0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
    };

    /**
     * Every action id from 0 to 18 inclusive, nineteen entries.
     */
    public static final int[] ALL_ACTION_IDS = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
    };

    /**
     * Starts from an empty string, so an unknown type code returns "" rather than null. Types 14
     * and 15 map to the same screenshot label.
     */
    public String getLabel(Context context) {
        String label = "";


        switch (actionType) {
            case 0:
                label = context.getString(R.string.none);
                break;
            case 1:
                label = context.getString(R.string.custom_action_open_easy_touch);
                break;
            case 1000:
                // A non-empty package name yields that app's installed label, while an empty name
                // falls back to the generic apps label.
                if (!"".equals(packageName)) {
                    label = getAppLabel(context, packageName);
                } else {
                    label = context.getString(R.string.apps);
                }
                break;
            case 2:
                label = context.getString(R.string.custom_action_hide_to_notification_bar);
                break;
            case 3:
                label = context.getString(R.string.recent);
                break;
            case 4:
                label = context.getString(R.string.custom_action_open_system_recent_task);
                break;
            case 5:
                label = context.getString(R.string.custom_action_lock_screen);
                break;
            case 6:
                label = context.getString(R.string.custom_action_open_apps);
                break;
            case 7:
                label = context.getString(R.string.home_screen);
                break;
            case 8:
                label = context.getString(R.string.str_root_back);
                break;
            case 9:
                label = context.getString(R.string.str_root_menu);
                break;
            case 10:
                label = context.getString(R.string.str_switch_app);
                break;
            case 11:
                label = context.getString(R.string.flashlight);
                break;
            case 12:
                label = context.getString(R.string.str_camera_photograph);
                break;
            case 13:
                label = context.getString(R.string.clean_ram);
                break;
            case 14:
                label = context.getString(R.string.screenshot);
                break;
            case 15:
                label = context.getString(R.string.screenshot);
                break;
            case 16:
                label = context.getString(R.string.str_root_power);
                break;
            case 17:
                label = context.getString(R.string.str_notify);
                break;
            case 18:
                label = context.getString(R.string.str_search);
            default:
                break;
        }

        return label;
    }

    /**
     * Resolves the label through PackageManager. If the package is not installed, the
     * NameNotFoundException is logged and null is returned, so getLabel can return null for type
     * 1000.
     */
    private static String getAppLabel(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        String label = null;
        try {
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logException("Action", e);
        }
        return label;
    }

    /**
     * Each case resolves a drawable by name in this app's own package through getIdentifier. If a
     * name is absent, getIdentifier returns 0 and getDrawable throws Resources.NotFoundException.
     * Types 1000 and 6 share the apps icon, types 14 and 15 share the screenshot icon, and an
     * unknown type returns null.
     */
    public Drawable getIcon(Context context) {
        Drawable d = null;
        final Resources res = context.getResources();

        switch (actionType) {
            case 0:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_null",
                        "drawable", context.getPackageName()));
                break;
            case 1:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_floatpanel",
                        "drawable", context.getPackageName()));
                break;
            case 1000:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_apps", "drawable",
                        context.getPackageName()));
                break;
            case 2:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_hide", "drawable",
                        context.getPackageName()));
                break;
            case 3:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_recent_task",
                        "drawable", context.getPackageName()));
                break;
            case 4:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_systemtask", "drawable",
                        context.getPackageName()));
                break;
            case 5:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_power_down",
                        "drawable", context.getPackageName()));
                break;
            case 6:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_apps", "drawable",
                        context.getPackageName()));
                break;
            case 7:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_home", "drawable",
                        context.getPackageName()));
                break;

            case 8:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_back_key", "drawable",
                        context.getPackageName()));
                break;

            case 9:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_menu", "drawable",
                        context.getPackageName()));
                break;

            case 10:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_appswitch", "drawable",
                        context.getPackageName()));
                break;

            case 11:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_flashlight_on",
                        "drawable", context.getPackageName()));
                break;
            case 12:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_camera", "drawable",
                        context.getPackageName()));
                break;
            case 13:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_clean_memory",
                        "drawable", context.getPackageName()));
                break;
            case 14:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_screenshot",
                        "drawable", context.getPackageName()));
                break;

            case 15:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_screenshot",
                        "drawable", context.getPackageName()));
                break;

            case 16:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_power",
                        "drawable", context.getPackageName()));
                break;

            case 17:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_notification",
                        "drawable", context.getPackageName()));
                break;

            case 18:
                d = res.getDrawable(res.getIdentifier(
                        "selector_ic_search",
                        "drawable", context.getPackageName()));

            default:
                break;
        }

        return d;
    }

    /**
     * Only ids 8, 9 and 14 can produce text, and all three use the menu-key description. Other
     * known ids return an empty string and unknown ids return null, so callers can tell "no
     * description" apart from "unknown action".
     */
    public static String describeAction(Context context, int actionId) {
        String str = "";
        switch (actionId) {
            case 8:
                // On API 16 and later, id 8 gets the description only when the lower-cased device
                // brand equals one specific value. Below API 16 it always gets it.
                if (Build.VERSION.SDK_INT >= 16) {
                    String brand = VendorSettingsHelper.getBrandLower();
                    if (brand.equals("gionee")) {
                        str = context.getString(R.string.desc_menu_key);
                    }
                } else {
                    str = context.getString(R.string.desc_menu_key);
                }
                break;

            case 9:
                str = context.getString(R.string.desc_menu_key);
                break;

            case 14:
                str = context.getString(R.string.desc_menu_key);
                break;

            // These known ids, including the app code 1000, are listed so they keep the empty
            // string instead of reaching default and becoming null.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 1000:
                break;

            default:
                // 未知的动作
                str = null;
                break;
        }
        return str;
    }
}
