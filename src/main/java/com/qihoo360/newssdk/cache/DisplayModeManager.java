/*
 * Keeps five boolean display flags for each (scene, subscene) pair in static maps and pushes every
 * change to weakly held listeners. A setter stores the flag under KeyBuilder.buildKey(scene,
 * subscene) and then calls notifyListeners. That method walks all registered listeners whose
 * stored key starts with that string and calls the interface method that matches the flag.
 * Listeners register under buildSuffixKey(scene, subscene, srn), and detail listeners add
 * "_detail" so both kinds can coexist. Getters return false until a setter has run for the pair.
 */
package com.qihoo360.newssdk.cache;

import android.text.TextUtils;

import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DisplayModeManager {
    /**
     * Weak references let registered views be garbage-collected. Dead entries are pruned only when
     * a notify for a matching scene and subscene visits them.
     */
    private static final Map<String, WeakReference<DisplayModeListener>> listeners = new HashMap<String, WeakReference<DisplayModeListener>>();

    /**
     * Each state map holds the last value set per buildKey(scene, subscene) string; a missing key
     * reads as false in the matching getter.
     */
    private static final Map<String, Boolean> forceHideIgnoreButtonStates = new HashMap<String, Boolean>();

    private static final Map<String, Boolean> forceJumpVideoDetailStates = new HashMap<String, Boolean>();

    private static final Map<String, Boolean> forceShowOnTopStates = new HashMap<String, Boolean>();

    private static final Map<String, Boolean> forceShowFullscreenStates = new HashMap<String, Boolean>();

    private static final Map<String, Boolean> enableNoImageModeStates = new HashMap<String, Boolean>();

    public static void init() {

    }

    /**
     * Null listeners are ignored. Registering again with the same scene, subscene and srn replaces
     * the earlier listener.
     */
    public static void registerListener(int scene, int subscene, String srn, DisplayModeListener listener) {
        if (listener != null) {
            listeners.put(KeyBuilder.buildSuffixKey(scene, subscene, srn), new WeakReference<DisplayModeListener>(listener));
        }
    }

    /**
     * The type value picks the callback: 1 hide ignore button, 2 jump to video detail, 3 show on
     * top, 4 fullscreen, 5 no-image mode. Any other value calls nothing but still prunes dead
     * matching entries.
     */
    private static void notifyListeners(int scene, int subscene, boolean bForce, int type) {
        String pre = KeyBuilder.buildKey(scene, subscene);
        for (Iterator<Map.Entry<String, WeakReference<DisplayModeListener>>> it = listeners.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, WeakReference<DisplayModeListener>> item = it.next();
            String key = item.getKey();
            WeakReference<DisplayModeListener> l = item.getValue();
            // Only entries under this scene and subscene are touched; dead entries belonging to
            // other pairs stay in the map.
            if (!TextUtils.isEmpty(key) && key.startsWith(pre)) {
                if (l != null) {
                    DisplayModeListener ll = l.get();
                    if (ll != null) {
                        if (type == 1) {
                            ll.forceHideIgnoreButtonNotify(bForce);
                        } else if (type == 2) {
                            ll.forceJumpVideoDetailNotify(bForce);
                        } else if (type == 3) {
                            ll.forceShowOnTopNotify(bForce);
                        } else if (type == 4) {
                            ll.forceShowFullscreenNotify(bForce);
                        } else if (type == 5) {
                            ll.enableNoImageModeNotify(bForce);
                        }
                    } else {
                        // Removal goes through the iterator so the map can shrink while it is
                        // being walked without a ConcurrentModificationException.
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        }
    }

    /**
     * The flag is stored before notifying, so a listener that calls isForceHideIgnoreButton inside
     * its callback already sees the new value.
     */
    public static void setForceHideIgnoreButton(int scene, int subscene, boolean bForce) {
        String key = KeyBuilder.buildKey(scene, subscene);
        forceHideIgnoreButtonStates.put(key, bForce);
        notifyListeners(scene, subscene, bForce, 1);
    }

    public static boolean isForceHideIgnoreButton(int scene, int subscene) {
        // The containsKey check guards the unboxing, so a pair that was never set returns false
        // instead of unboxing null.
        return forceHideIgnoreButtonStates.containsKey(KeyBuilder.buildKey(scene, subscene)) ? forceHideIgnoreButtonStates.get(KeyBuilder.buildKey(scene, subscene)).booleanValue() : false;
    }

    public static void init2() {

    }

    /**
     * The "_detail" suffix keeps this entry from overwriting a list listener with the same scene,
     * subscene and srn. It still receives the same notifications as that listener.
     */
    public static void registerDetailListener(int scene, int subscene, String srn, DisplayModeListener listener) {
        if (listener != null) {
            listeners.put(KeyBuilder.buildSuffixKey(scene, subscene, srn) + "_detail", new WeakReference<DisplayModeListener>(listener));
        }
    }

    public static void setForceJumpVideoDetail(int scene, int subscene, boolean bForce) {
        String key = KeyBuilder.buildKey(scene, subscene);
        forceJumpVideoDetailStates.put(key, bForce);
        notifyListeners(scene, subscene, bForce, 2);
    }

    public static void setForceShowOnTop(int scene, int subscene, boolean bForce) {
        String key = KeyBuilder.buildKey(scene, subscene);
        forceShowOnTopStates.put(key, bForce);
        notifyListeners(scene, subscene, bForce, 3);
    }

    public static boolean isForceJumpVideoDetail(int scene, int subscene) {
        return forceJumpVideoDetailStates.containsKey(KeyBuilder.buildKey(scene, subscene)) ? forceJumpVideoDetailStates.get(KeyBuilder.buildKey(scene, subscene)).booleanValue() : false;
    }

    public static boolean isForceShowOnTop(int scene, int subscene) {
        return forceShowOnTopStates.containsKey(KeyBuilder.buildKey(scene, subscene)) ? forceShowOnTopStates.get(KeyBuilder.buildKey(scene, subscene)).booleanValue() : false;
    }

    public static void setForceShowFullscreen(int scene, int subscene, boolean bForce) {
        String key = KeyBuilder.buildKey(scene, subscene);
        forceShowFullscreenStates.put(key, bForce);
        notifyListeners(scene, subscene, bForce, 4);
    }

    public static boolean isForceShowFullscreen(int scene, int subscene) {
        return forceShowFullscreenStates.containsKey(KeyBuilder.buildKey(scene, subscene)) ? forceShowFullscreenStates.get(KeyBuilder.buildKey(scene, subscene)).booleanValue() : false;
    }

    public static void setEnableNoImageMode(int scene, int subscene, boolean bForce) {
        String key = KeyBuilder.buildKey(scene, subscene);
        enableNoImageModeStates.put(key, bForce);
        notifyListeners(scene, subscene, bForce, 5);
    }

    public static boolean isEnableNoImageMode(int scene, int subscene) {
        return enableNoImageModeStates.containsKey(KeyBuilder.buildKey(scene, subscene)) ? enableNoImageModeStates.get(KeyBuilder.buildKey(scene, subscene)).booleanValue() : false;
    }
}
