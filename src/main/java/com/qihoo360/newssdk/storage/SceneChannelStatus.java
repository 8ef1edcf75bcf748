/*
 * Stores per-scene channel data in the scene_channel_status preference file. Each key is the scene
 * name plus a suffix: "_list" for the channel list string, and "_refresh_time" and "_time" for two
 * separate long values.
 */
package com.qihoo360.newssdk.storage;

import android.content.Context;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

public final class SceneChannelStatus {
    private static final boolean DEBUG = NewsSDK.isDebug();

    private static final String SCENE_CHANNEL_PREFS_KEY_NAME = "scene_channel_status";

    /**
     * Returns 0 when no refresh time has been stored for the scene.
     */
    public static long getRefreshTime(Context context, String scene) {
        return PrefStore.getLong(context, scene + "_refresh_time", 0,
                                 SCENE_CHANNEL_PREFS_KEY_NAME);
    }

    public static void setRefreshTime(Context context, String scene, long time) {
        PrefStore.setLong(context, scene + "_refresh_time", time,
                          SCENE_CHANNEL_PREFS_KEY_NAME);
    }

    public static void setChannelList(Context context, String scene, String list) {
        PrefStore.setString(context, scene + "_list", list, SCENE_CHANNEL_PREFS_KEY_NAME);
    }

    /**
     * Kept under its own "_time" key, apart from the refresh time, and reads as 0 when unset.
     */
    public static long getTime(Context context, String scene) {
        return PrefStore.getLong(context, scene + "_time", 0,
                                 SCENE_CHANNEL_PREFS_KEY_NAME);
    }

    public static void setTime(Context context, String scene, long time) {
        PrefStore.setLong(context, scene + "_time", time, SCENE_CHANNEL_PREFS_KEY_NAME);
    }

    /**
     * Returns null, not an empty string, when no list has been stored for the scene.
     */
    public static String getChannelList(Context context, String scene) {
        return PrefStore.getString(context, scene + "_list", null, SCENE_CHANNEL_PREFS_KEY_NAME);
    }

}
