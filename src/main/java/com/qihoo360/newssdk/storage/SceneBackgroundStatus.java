/*
 * Reads back every entry of the news_sdk_scene_background_status preference file as key and value
 * pairs, going through PrefStore so a host-supplied store is used when one is set.
 */
package com.qihoo360.newssdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

public final class SceneBackgroundStatus {
    private static final boolean DEBUG = NewsSDK.isDebug();

    private static final String SCENE_BACKGROUND_PREFS = "news_sdk_scene_background_status";

    /**
     * Immutable pair holding one stored key and its string value.
     */
    public static final class SceneBackgroundEntry {
        public final String key;
        public final String value;

        public SceneBackgroundEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Keys that are empty, or whose value is null or empty, are left out. The list is empty, never
     * null, when the file has no keys.
     */
    public static List<SceneBackgroundEntry> getEntries(Context context) {
        List<SceneBackgroundEntry> ret = new ArrayList<SceneBackgroundEntry>();
        String[] keys = PrefStore.getKeys(context, SCENE_BACKGROUND_PREFS);
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    String value = PrefStore.getString(context, key, null,
                                                       SCENE_BACKGROUND_PREFS);
                    if (!TextUtils.isEmpty(value)) {
                        ret.add(new SceneBackgroundEntry(key, value));
                    }
                }
            }
        }
        return ret;
    }
}
