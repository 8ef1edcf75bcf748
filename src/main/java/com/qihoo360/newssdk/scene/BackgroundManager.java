/*
 * Keeps an in-memory map from scene keys to background settings, filled from stored entries by
 * loadBackgrounds and read by getBackground. Each stored value is a JSON string turned into a
 * BackgroundConfig. getBackground looks up the key KeyBuilder builds from the scene pair, so it
 * finds only entries stored under that same key form.
 */
package com.qihoo360.newssdk.scene;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.SceneBackgroundStatus;
import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class BackgroundManager {
    private static final Map<String, WeakReference<Object>> listeners = new HashMap<String, WeakReference<Object>>();
    private static final Map<String, BackgroundConfig> backgrounds = new HashMap<String, BackgroundConfig>();

    public static void init() {

    }

    /**
     * Entries with an empty key or value are skipped. A value that fails to parse is still stored,
     * as null, so getBackground returns null for it. An error while reading storage keeps whatever
     * was loaded up to that point.
     */
    public static void loadBackgrounds() {
        try {
            List<SceneBackgroundStatus.SceneBackgroundEntry> entries = SceneBackgroundStatus.getEntries(NewsSDK.getContext());
            if (entries.size() > 0) {
                for (SceneBackgroundStatus.SceneBackgroundEntry entry : entries) {
                    if (!TextUtils.isEmpty(entry.key) && !TextUtils.isEmpty(entry.value)) {
                        backgrounds.put(entry.key, BackgroundConfig.parse(entry.value));
                    }
                }
            }
        } catch (Throwable e) {
            // ignore.
        }
    }

    /**
     * Returns null when nothing is stored for the scene or loadBackgrounds has not run.
     */
    public static BackgroundConfig getBackground(int scene, int subScene) {
        return backgrounds.get(KeyBuilder.buildKey(scene, subScene));
    }

    public final static class BackgroundConfig {
        public final int backgroundType;
        public final String background;

        private BackgroundConfig(int backgroundType, String background) {
            this.backgroundType = backgroundType;
            this.background = background;
        }

        /**
         * Returns null for malformed JSON or an empty background. A missing backgroundType reads
         * as 0 and passes the check: {"background":"x"} gives type 0, while a type of -1 gives
         * null.
         */
        public final static BackgroundConfig parse(String data) {
            BackgroundConfig result = null;
            try {
                JSONObject jo = new JSONObject(data);
                int backgroundType = jo.optInt("backgroundType");
                String background = jo.optString("background");
                if (backgroundType >= 0 && !TextUtils.isEmpty(background)) {
                    result = new BackgroundConfig(backgroundType, background);
                }
            } catch (Throwable e) {
                // ignore.
            }
            return result;
        }
    }
}
