/*
 * Sends page lifecycle events to every listener registered under any channel of a scene/subscene
 * pair. Listeners are held weakly under buildSuffixKey keys. Each dispatch method walks the whole
 * map, calls the listeners whose key starts with the buildKey prefix for the pair, and removes
 * entries whose listener was collected. Because the map is a HashMap, the order in which listeners
 * are called is unspecified, and registering again for the same channel replaces the previous
 * listener.
 */
package com.qihoo360.newssdk.page.host;

import android.text.TextUtils;

import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PageLifecycleRegistry {

    private static final Map<String,
            WeakReference<PageLifecycleListener>> listeners = new HashMap<>();

    public static void dispatchPause(int scene, int subscene) {
        String keyBase = KeyBuilder.buildKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<PageLifecycleListener>>> iterator
                = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<PageLifecycleListener>> entry = iterator.next();
            WeakReference<PageLifecycleListener> weakRef = entry.getValue();
            // A null reference is skipped and kept. A cleared one is removed through the iterator,
            // and this happens for entries of any pair, not only the matching one, because the
            // collection check comes before the key test.
            if (weakRef != null) {
                PageLifecycleListener listener = weakRef.get();
                if (listener != null) {
                    String key = entry.getKey();
                    // Live entries of other scene/subscene pairs are skipped without being
                    // removed.
                    if (TextUtils.isEmpty(key) || !key.startsWith(keyBase)) {
                        continue;
                    }

                    listener.onPause();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    public static void registerLifecycleListener(int scene, int subscene, String channel, PageLifecycleListener pageLifecycleListener) {
        // The listener is held weakly, so the caller has to keep its own strong reference;
        // otherwise it can be collected and dropped silently at the next dispatch.
        listeners.put(KeyBuilder.buildSuffixKey(scene, subscene, channel), new WeakReference<>(pageLifecycleListener));
    }

    /**
     * The walk matches dispatchPause, passing the same focus flag to each matching live listener.
     */
    public static void dispatchFocus(int scene, int subscene, boolean focused) {
        String keyBase = KeyBuilder.buildKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<PageLifecycleListener>>> iterator
                = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<PageLifecycleListener>> entry = iterator.next();
            WeakReference<PageLifecycleListener> weakRef = entry.getValue();
            if (weakRef != null) {
                PageLifecycleListener listener = weakRef.get();
                if (listener != null) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key) || !key.startsWith(keyBase)) {
                        continue;
                    }

                    listener.onFocus(focused);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Matching and pruning work as in dispatchPause, calling onResume instead.
     */
    public static void dispatchResume(int scene, int subscene) {
        String keyBase = KeyBuilder.buildKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<PageLifecycleListener>>> iterator
                = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<PageLifecycleListener>> entry = iterator.next();
            WeakReference<PageLifecycleListener> weakRef = entry.getValue();
            if (weakRef != null) {
                PageLifecycleListener listener = weakRef.get();
                if (listener != null) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key) || !key.startsWith(keyBase)) {
                        continue;
                    }

                    listener.onResume();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The walk matches dispatchPause. Listeners stay registered after onDestroy until they are
     * collected or replaced by a new registration.
     */
    public static void dispatchDestroy(int scene, int subscene) {
        String keyBase = KeyBuilder.buildKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<PageLifecycleListener>>> iterator
                = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<PageLifecycleListener>> entry = iterator.next();
            WeakReference<PageLifecycleListener> weakRef = entry.getValue();
            if (weakRef != null) {
                PageLifecycleListener listener = weakRef.get();
                if (listener != null) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key) || !key.startsWith(keyBase)) {
                        continue;
                    }

                    listener.onDestroy();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Stops at the first matching listener whose onBackPressed returns true and reports true; the
     * remaining entries are neither called nor pruned. It returns false when no listener consumes
     * the event, including when none match. Because HashMap order is unspecified, which listener
     * gets the first chance is not defined.
     */
    public static boolean dispatchBackPressed(int scene, int subscene) {
        String keyBase = KeyBuilder.buildKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<PageLifecycleListener>>> iterator
                = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<PageLifecycleListener>> entry = iterator.next();
            WeakReference<PageLifecycleListener> weakRef = entry.getValue();
            if (weakRef != null) {
                PageLifecycleListener listener = weakRef.get();
                if (listener != null) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key) || !key.startsWith(keyBase)) {
                        continue;
                    }

                    if (listener.onBackPressed()) {
                        return true;
                    }
                } else {
                    iterator.remove();
                }
            }
        }
        return false;
    }

    /**
     * The walk matches dispatchPause, calling onTimer on each matching live listener. It does no
     * timing itself, so how often listeners tick depends on how often this is called.
     */
    public static void dispatchTimer(int scene, int subscene) {
        String keyBase = KeyBuilder.buildKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<PageLifecycleListener>>> iterator
                = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<PageLifecycleListener>> entry = iterator.next();
            WeakReference<PageLifecycleListener> weakRef = entry.getValue();
            if (weakRef != null) {
                PageLifecycleListener listener = weakRef.get();
                if (listener != null) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key) || !key.startsWith(keyBase)) {
                        continue;
                    }

                    listener.onTimer();
                } else {
                    iterator.remove();
                }
            }
        }
    }
}
