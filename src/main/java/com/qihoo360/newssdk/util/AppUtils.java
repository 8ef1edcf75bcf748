/*
 * Returns the installed version name of the context's own package, or an empty string when it is
 * missing or the package lookup throws.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

final public class AppUtils {
    public static String getAppVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

}
