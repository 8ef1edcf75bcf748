/*
 * Holds a debug flag that is read once from NewsSDK when this class is first loaded.
 */
package com.qihoo360.newssdk.video.comment;

import com.qihoo360.newssdk.NewsSDK;

public final class DebugConfig {
    public static final boolean DEBUG = NewsSDK.isDebug();

    public static void init() {
    }
}
