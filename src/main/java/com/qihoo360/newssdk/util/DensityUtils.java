/*
 * Converts dp to pixels with the display density and reads the display's pixel size. Several
 * differently named methods delegate to dpToPx or getScreenWidth and give the same results.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to px conversion and display size.
 */
public final class DensityUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28 rather than 27.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        // dip2px, dipToPx and dp2px all return exactly what dpToPx returns.
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }
}
