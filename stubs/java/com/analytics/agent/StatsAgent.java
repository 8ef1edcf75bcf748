/*
 * Stand-in for the analytics SDK wrapper, which is not available here: events, errors and
 * page views are accepted and dropped; nothing is recorded or sent anywhere.
 */
package com.analytics.agent;

import android.content.Context;

import java.util.Map;

public class StatsAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onEventWithMap(Context context, String eventId, Map<String, String> params) {
    }

    public static void recordEvent(Context context, String eventId) {
    }

    public static void recordEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void reportEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void logEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void logSimpleEvent(Context context, String eventId) {
    }

    public static void trackEvent(Context context, String eventId) {
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
    }

    public static void reportError(Context context, Throwable error) {
    }

    public static void recordException(Context context, Throwable error) {
    }

    public static void reportCrash(Context context, String report) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
