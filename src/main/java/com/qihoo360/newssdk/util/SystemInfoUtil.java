package com.qihoo360.newssdk.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * What the news pages send in place of a login when the user is logged out: a device token and a
 * short description of the app and device.
 */
public final class SystemInfoUtil {

    private SystemInfoUtil() {
    }

    /**
     * The device's token: the hashed device id (the same one the news requests carry as mid).
     */
    public static String getToken(Context context) {
        return DeviceUtils.getMid(context);
    }

    /**
     * JSON text with the device token, the app package and version and the system version.
     */
    public static String getAppInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", getToken(context));
            json.put("pkg", context.getPackageName());
            json.put("ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            json.put("os", Build.VERSION.RELEASE);
        } catch (Exception e) {
        }
        return json.toString();
    }
}
