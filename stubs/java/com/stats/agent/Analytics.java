/*
 * Stand-in for the analytics SDK wrapper, which is not available here: its start-up calls and
 * the floating panel's open and close calls are accepted and dropped; nothing is recorded or
 * sent anywhere.
 */
package com.stats.agent;

import android.content.Context;

public class Analytics {

    public static void init(Context context) {
    }

    public static void initialize(Context context) {
    }

    public static void onPanelOpened(Context context) {
    }

    public static void onPanelToggled(Context context) {
    }
}
