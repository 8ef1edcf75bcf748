/*
 * Holds int theme values per channel key in the news_sdk_scene_theme_status preference file.
 * setThemeValue writes using the same routing rule as PrefStore: the host's PrefInterface when
 * custom prefs are supported and one is set, otherwise private SharedPreferences. Because the rule
 * matches, getThemeEntries, which reads through PrefStore, sees the same store.
 */
package com.qihoo360.newssdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.export.PrefInterface;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

public final class SceneThemeStatus {
    private static final boolean DEBUG = NewsSDK.isDebug();

    private static final String SCENE_THEME_PREFS = "news_sdk_scene_theme_status";

    public static final class SceneThemeEntry {
        public final String key;
        public final int value;

        public SceneThemeEntry(String key, int value) {
            this.key = key;
            this.value = value;
        }
    }

    public static void setThemeValue(Context context, String channel, int value) {
        if (DEBUG) {
            new StringBuilder("put key:").append(channel).append(" value:").append(value);
        }
        // getPrefInterface is called again below, so if that second call returns null the value is
        // dropped rather than written to SharedPreferences.
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK.getPrefInterface();
            if (customPrefsInterface != null) {
                customPrefsInterface.setInt(context, channel, value, SCENE_THEME_PREFS);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                                                SCENE_THEME_PREFS, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putInt(channel, value);
                    // commit writes synchronously on the calling thread, and its boolean result is
                    // ignored.
                    editor.commit();
                }
            }
        }
    }

    /**
     * Every non-empty key gets an entry, read with a default of 0. Values are not filtered, unlike
     * in the string-based status lists.
     */
    public static List<SceneThemeEntry> getThemeEntries(Context context) {
        List<SceneThemeEntry> ret = new ArrayList<SceneThemeEntry>();
        String[] keys = PrefStore.getKeys(context, SCENE_THEME_PREFS);
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    int value = PrefStore.getInt(context, key, 0, SCENE_THEME_PREFS);
                    ret.add(new SceneThemeEntry(key, value));
                }
            }
        }
        return ret;
    }
}
