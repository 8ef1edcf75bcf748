/*
 * Stand-in for the crash/analytics SDK wrapper, which is not available here: the exception is
 * written to the log and the event dropped; nothing is sent anywhere.
 */
package com.crash.report;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ErrorHandler {

    public static void handleException(Context context, Throwable error) {
        Log.w("ErrorHandler", "handled exception", error);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }
}
