package com.allerex.quicktouch.inland.cache;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the screen of the given context.
 */
public final class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
