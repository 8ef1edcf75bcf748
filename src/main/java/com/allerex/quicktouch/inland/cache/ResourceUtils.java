package com.allerex.quicktouch.inland.cache;

import android.content.Context;

/**
 * Looks up a resource id of this package by type and name ("style", "MyDialog"); 0 when absent.
 */
public final class ResourceUtils {

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdentifier(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }
}
