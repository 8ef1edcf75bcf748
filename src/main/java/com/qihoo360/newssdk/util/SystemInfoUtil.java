package com.qihoo360.newssdk.util;

import android.content.Context;

/**
 * What the news servers know a signed-out user by: the device token (the mid).
 */
public final class SystemInfoUtil {
    public static String getToken(Context context) {
        return DeviceUtils.getMid(context);
    }

    /** Device info sent in place of login info: the device token. */
    public static String getAppInfo(Context context) {
        return getToken(context);
    }
}
