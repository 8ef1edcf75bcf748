/*
 * Builds intents to uninstall or launch a given package and lists the activities shown in the
 * launcher, using PackageManager and Intent with no state kept.
 */
package com.calbevex.simpletools.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class AppUtils {
    public static Intent createUninstallIntent(String packageName) {
        // ACTION_DELETE on a package: URI asks the system to uninstall; for example,
        // "com.example.app" gives package:com.example.app.
        Uri uri = Uri.parse("package:" + packageName);
        return new Intent(Intent.ACTION_DELETE, uri);
    }

    public static List<ResolveInfo> getLauncherActivities(Context context) {
        List<ResolveInfo> mallStartLauncherInfo = null;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        // Matches every activity that takes MAIN with the LAUNCHER category; if the query throws,
        // the result is null rather than an empty list.
        try {
            mallStartLauncherInfo = pm.queryIntentActivities(mainIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mallStartLauncherInfo;
    }

    /**
     * The launcher intent of a package: the system resolves it to that package's launcher activity.
     */
    public static Intent getLaunchIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return intent;
    }
}
