package com.qihoo360.newssdk.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of the SDK's web pages: hardware acceleration, which web video needs.
 */
public final class ActivityUtil {
    public static void setup(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
