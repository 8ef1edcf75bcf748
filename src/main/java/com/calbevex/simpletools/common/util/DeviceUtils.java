/*
 * Reads device state through system services: whether a network is connected, how much memory is
 * available, and a per-key first-launch flag kept in preferences through PrefUtils.
 */
package com.calbevex.simpletools.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbevex.simpletools.common.pref.PrefUtils;

/**
 * 设备信息工具类
 */
public final class DeviceUtils {
    /**
     * 判断当前手机网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Holds the active network of any type, not only Wi-Fi; the mobile network below serves as
        // a fallback.
        NetworkInfo wifiNetworkInfo = connectMgr.getActiveNetworkInfo();
        NetworkInfo mobNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean connect = false;
        if (wifiNetworkInfo != null) {
            connect = wifiNetworkInfo.isConnected();
        }
        // The mobile network is consulted only when the active network is missing or not
        // connected; if both are null, the result is false.
        if (!connect && mobNetworkInfo != null) {
            connect = mobNetworkInfo.isConnected();
        }
        return connect;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is given in bytes.
        return memoryInfo.availMem;
    }

    /**
     * 判断是不是第一次启动，并设置标志
     *
     * @param fileKey 标志
     * @return true 是第一次启动
     */
    public static boolean isFirstLaunch(String fileKey) {
        boolean isFirst = true;
        // The key gets a prefix, so "home" is stored as first_home. A missing key reads as true
        // and is then written as false, so only the first call for each key returns true.
        fileKey = "first_" + fileKey;
        if (PrefUtils.getBoolean(fileKey, true)) {
            isFirst = true;
            PrefUtils.putBoolean(fileKey, false);
        } else {
            isFirst = false;
        }
        return isFirst;
    }
}
