/*
 * Checks with PackageManager whether a package is installed, and never throws. Both wrapper
 * methods give the same result as isInstalled.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether an app is installed on the device.
 */
public final class PackageUtils {
    public static boolean isInstalled(Context context, String pkgName) {
        // A null context or a null or empty name returns false without asking PackageManager.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // Flags 0 ask only for basic info. An absent package throws NameNotFoundException
            // rather than returning null.
            return context.getPackageManager().getPackageInfo(pkgName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        return isInstalled(context, pkgName);
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        return isInstalled(context, pkgName);
    }
}
