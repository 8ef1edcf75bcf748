/*
 * Broadcasts a tab selection to every live listener registered for any channel of a scene/subscene
 * pair, holding listeners weakly so registration does not keep pages alive.
 */
package com.qihoo360.newssdk.page.host;

import android.text.TextUtils;

import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Listeners are keyed by buildSuffixKey per channel. A second registration for the same channel
 * replaces the first.
 */
public final class TabSelectRegistry {
    private static final Map<String, WeakReference<TabSelectListener>> listeners = new HashMap<>();

    /**
     * Every matching listener gets the same index and channel, so a page is told about the
     * selection even when it belongs to a different channel. Collected entries are pruned during
     * the walk, null references are kept, and call order follows the unspecified HashMap order.
     */
    public static void notifyTabSelected(int scene, int subscene, int index, String channel) {
        String keyBase = KeyBuilder.buildKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<TabSelectListener>>> iterator
                = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<TabSelectListener>> entry = iterator.next();
            WeakReference<TabSelectListener> weakRef = entry.getValue();
            if (weakRef != null) {
                TabSelectListener listener = weakRef.get();
                if (listener != null) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key) || !key.startsWith(keyBase)) {
                        continue;
                    }

                    listener.onTabSelected(index, channel);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    public static void registerTabListener(int scene, int subscene, String channel, TabSelectListener listener) {
        listeners.put(KeyBuilder.buildSuffixKey(scene, subscene, channel), new WeakReference<>(listener));
    }
}
