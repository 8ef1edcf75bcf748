/*
 * Holds one public, mutable static app identifier string.
 */
package com.allerex.quicktouch.inland.thirdshare;

public final class ShareConfig {
    public static String appId = "APP_ID_PLACEHOLDER";
}
