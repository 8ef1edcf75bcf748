/*
 * Stand-in for the UMS analytics SDK, which is not available here: settings are accepted and
 * events dropped; nothing is recorded or sent anywhere.
 */
package com.wbtech.ums.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class b {

    /** The channel named by the app's UMS_CHANNEL meta-data, or "" when there is none. */
    public static String g(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMS_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMS_CHANNEL"));
            }
        } catch (Exception e) {
        }
        return "";
    }
}
