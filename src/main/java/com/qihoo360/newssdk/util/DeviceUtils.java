package com.qihoo360.newssdk.util;

import android.content.Context;

/**
 * The ids the news server knows a device by: mid is the MD5 of the device id; wid and uid are the
 * same value.
 */
public final class DeviceUtils {
    private static String mid;

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static synchronized String getMid(Context context) {
        if (mid == null) {
            String id = getDeviceId(context);
            String hash = Md5Utils.md5(id);
            mid = hash == null ? "" : hash;
        }
        return mid;
    }

    public static String getWid(Context context) {
        return getMid(context);
    }

    public static String getUid(Context context) {
        return getMid(context);
    }
}
