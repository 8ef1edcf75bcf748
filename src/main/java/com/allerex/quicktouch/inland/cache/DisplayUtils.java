/*
 * Looks up the default display through the window manager and returns its pixel size as a new
 * two-element array: width at index 0, height at index 1.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayUtils
{
    public static int[] getScreenSize(Context c)
    {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
        return size;
    }
}
