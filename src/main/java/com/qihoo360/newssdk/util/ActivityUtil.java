package com.qihoo360.newssdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.qihoo360.newssdk.NewsSDK;

/**
 * Common set-up of the SDK's pages: they stay in portrait unless the host allows rotation.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static void setup(Activity activity) {
        if (!NewsSDK.isSupportAutoOrientation()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
