/*
 * Checks and requests the permission to draw over other apps, treating API levels below 23 as
 * already granted.
 */
package com.allerex.quicktouch.inland.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Method;

public final class OverlayPermission {

    public static void requestOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            String actionManageOverlayPermission = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
            String packageName = activity.getPackageName();
            String scheme = "package";
            Intent intent = new Intent(actionManageOverlayPermission,
                    Uri.parse(scheme + ":" + packageName));
            // The outcome comes back to the activity's onActivityResult with request code 10001;
            // below API 23 nothing is started.
            activity.startActivityForResult(
                    intent, 10001);
        }
    }

    public static boolean canDrawOverlays(Context context)
            throws ClassNotFoundException, NoSuchMethodError,
            ReflectiveOperationException {//ReflectiveOperationException is a subclass of Exception
        if (Build.VERSION.SDK_INT >= 23) {
            // Settings.canDrawOverlays is looked up and invoked by reflection with a null receiver
            // because it is static; lookup or invocation failures propagate to the caller.
            Class clazz = Class.forName("android.provider.Settings");
            Method method = clazz.getMethod("canDrawOverlays", Context.class);
            return (Boolean) method.invoke(null, context);
        } else {
            return true;
        }
    }
}
