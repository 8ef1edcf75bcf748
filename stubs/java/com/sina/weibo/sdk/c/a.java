/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.c;

import android.util.Log;

/** The SDK's log helper. */
public final class a {

    private static final String TAG = "WeiboSDK";

    public static void a(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void c(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
