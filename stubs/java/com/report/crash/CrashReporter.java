/*
 * Stand-in for the crash report SDK wrapper, which is not available here: the error is written
 * to the log; nothing is sent anywhere.
 */
package com.report.crash;

import android.content.Context;
import android.util.Log;

public class CrashReporter {

    public static void reportError(Context context, Throwable error) {
        Log.w("CrashReporter", "reported error", error);
    }
}
