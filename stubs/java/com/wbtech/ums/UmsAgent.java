/*
 * Stand-in for the UMS analytics SDK, which is not available here: settings are accepted and
 * events dropped; nothing is recorded or sent anywhere.
 */
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {

    public static void a() {
    }

    public static void b() {
    }

    /** Sets the report URL; nothing is ever sent to it. */
    public static void a(String url) {
    }

    public static void a(Context context) {
    }

    /** Sets the channel. */
    public static void a(Context context, String channel) {
    }

    /** An event with a label. */
    public static void a(Context context, String eventId, String label) {
    }

    public static void c(Context context) {
    }

    /** An event. */
    public static void c(Context context, String eventId) {
    }

    public static void d(Context context) {
    }

    public static void e(Context context) {
    }

    public static void f(Context context) {
    }

    public static void g(Context context) {
    }
}
