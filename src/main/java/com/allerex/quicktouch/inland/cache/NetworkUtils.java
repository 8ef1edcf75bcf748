/*
 * Both methods give the same answer for the same context, because each returns
 * DeviceUtils.isNetworkConnected unchanged; callers may use either name.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;

import com.calbevex.simpletools.common.util.DeviceUtils;

/**
 * Network state checks, answered by DeviceUtils.isNetworkConnected.
 */
public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }
}
