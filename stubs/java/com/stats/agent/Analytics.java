/*
 * Stand-in for the analytics SDK wrapper, which is not available here: events, errors and
 * page views are accepted and dropped; nothing is recorded or sent anywhere.
 */
package com.stats.agent;

import android.content.Context;

import java.util.Map;

public class Analytics {

    public static void init(Context context) {
    }

    public static void initialize(Context context) {
    }

    public static void logEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onPanelOpened(Context context) {
    }

    public static void onPanelToggled(Context context) {
    }
}
