/*
 * Tracks a theme per scene, notifies listeners when one changes, and persists it. applyTheme
 * stores a ThemeStyle under the scene key and calls every live listener registered under a key
 * that starts with that scene key. It then tells the NewsSDK theme monitor and saves the raw
 * value. loadSavedThemes restores stored values without notifying anyone, and the getters read the
 * same map.
 */
package com.qihoo360.newssdk.scene;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.storage.SceneThemeStatus;
import com.qihoo360.newssdk.export.ThemeChangeMonitor;
import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ThemeManager {
    public static final int defaultTheme = R.style.DefaultTheme;
    public static final int transparentTheme = R.style.TransparentTheme;
    public static final int blueTheme = R.style.BlueTheme;
    public static final int nightTheme = R.style.NightTheme;
    public static final int redTheme = R.style.RedTheme;
    public static final int transparentBlueTheme = R.style.TransparentBlueTheme;
    /**
     * Keys are either the plain scene key or a scene key with a suffix, so several listeners can
     * share a scene. A second registration under the same key replaces the first.
     */
    private static final Map<String, WeakReference<ThemeChangeListener>> sceneListeners =
            new HashMap<String, WeakReference<ThemeChangeListener>>();
    private static final Map<String, ThemeStyle> sceneThemes = new HashMap<String, ThemeStyle>();

    public static void init() {

    }

    /**
     * Negative values are ignored entirely. Any listener whose key starts with the plain scene key
     * is notified, which is how suffixed registrations for the scene are reached.
     */
    public static void applyTheme(int scene, int subScene, int themeValue) {
        if (themeValue >= 0) {
            String key = KeyBuilder.buildKey(scene, subScene);
            ThemeStyle style = new ThemeStyle(themeValue);
            sceneThemes.put(key, style);
            String prefix = KeyBuilder.buildKey(scene, subScene);
            Iterator<Map.Entry<String, WeakReference<ThemeChangeListener>>> iterator = sceneListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, WeakReference<ThemeChangeListener>> entry = iterator.next();
                String entryKey = entry.getKey();
                WeakReference<ThemeChangeListener> value = entry.getValue();
                // Entries whose listener was collected are removed through the iterator during
                // this walk. This is the only place stale listeners are removed.
                if (!TextUtils.isEmpty(entryKey) && entryKey.startsWith(prefix)) {
                    if (value != null) {
                        ThemeChangeListener listener = value.get();
                        if (listener != null) {
                            // Listeners receive styleRes, which holds the raw theme value, and
                            // backgroundRes, the mapped style resource.
                            listener.onThemeChanged(style.styleRes, style.backgroundRes);
                        } else {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
            ThemeChangeMonitor monitor = NewsSDK.getThemeChangeMonitor();
            if (monitor != null) {
                monitor.onSceneThemeChanged(scene, subScene, style.styleRes);
            }
            // Saved last, after the in-memory map and the callbacks, so loadSavedThemes can
            // rebuild the same state later.
            SceneThemeStatus.setThemeValue(NewsSDK.getContext(), key, themeValue);
        }
    }

    /**
     * Each saved value is turned back into a ThemeStyle. No listener or monitor is called, and an
     * error stops loading silently.
     */
    public static void loadSavedThemes() {
        try {
            List<SceneThemeStatus.SceneThemeEntry> entries = SceneThemeStatus.getThemeEntries(NewsSDK.getContext());
            if (entries.size() > 0) {
                for (SceneThemeStatus.SceneThemeEntry entry : entries) {
                    sceneThemes.put(entry.key, new ThemeStyle(entry.value));
                }
            }
        } catch (Throwable e) {
            // ignore.
        }
    }

    /**
     * Keyed by the plain scene key, so only one such listener per scene is kept. It is held
     * weakly, so the caller must keep its own reference for callbacks to continue.
     */
    public static void registerListener(int scene, int subScene, ThemeChangeListener listener) {
        if (listener != null) {
            sceneListeners.put(KeyBuilder.buildKey(scene, subScene), new WeakReference<ThemeChangeListener>(listener));
        }
    }

    /**
     * Uses a suffixed key, so several listeners can watch one scene, one per distinct varKey.
     */
    public static void registerListenerByKey(int scene, int subScene, String varKey, ThemeChangeListener listener) {
        if (listener != null) {
            sceneListeners.put(KeyBuilder.buildSuffixKey(scene, subScene, varKey),
                    new WeakReference<ThemeChangeListener>(listener));
        }
    }

    public static void registerListenerWithKey(int scene, int subScene, String varKey, ThemeChangeListener listener) {
        if (listener != null) {
            sceneListeners.put(KeyBuilder.buildSuffixKey(scene, subScene, varKey),
                    new WeakReference<ThemeChangeListener>(listener));
        }
    }

    /**
     * Returns the mapped style resource, or defaultTheme when the scene has no theme.
     */
    public static int getSceneBackground(int scene, int subScene) {
        int result = defaultTheme;
        ThemeStyle style = sceneThemes.get(KeyBuilder.buildKey(scene, subScene));
        if (style != null) {
            result = style.backgroundRes;
        }
        return result;
    }

    /**
     * Returns the raw theme value, or 0 when none is set.
     */
    public static int getSceneTheme(int scene, int subScene) {
        int result = 0;
        ThemeStyle style = sceneThemes.get(KeyBuilder.buildKey(scene, subScene));
        if (style != null) {
            result = style.styleRes;
        }
        return result;
    }

    public final static class ThemeStyle {
        public final int backgroundRes;
        public final int styleRes;

        /**
         * Value 3 gives styleRes 3 and backgroundRes nightTheme; 0, 6 or any other unlisted value
         * gives defaultTheme.
         */
        public ThemeStyle(int value) {
            styleRes = value;
            // maps the theme value to its style resource, falling back to the default theme
            int bgStyle = defaultTheme;
            if (value == 1) {
                bgStyle = transparentTheme;
            } else if (value == 2) {
                bgStyle = blueTheme;
            } else if (value == 3) {
                bgStyle = nightTheme;
            } else if (value == 4) {
                bgStyle = redTheme;
            } else if (value == 5) {
                bgStyle = transparentBlueTheme;
            }
            backgroundRes = bgStyle;
        }
    }
}
