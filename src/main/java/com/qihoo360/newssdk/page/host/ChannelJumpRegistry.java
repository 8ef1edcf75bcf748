/*
 * Holds weak references to ChannelJumpListener instances and forwards jump requests to them. A
 * listener is stored either under the scene/subscene key from buildKey or under a per-channel key
 * from buildSuffixKey. The direct notify methods look up only the buildKey entry, while
 * notifyTopInner visits every entry whose key starts with that buildKey prefix, so it can reach
 * both kinds. Registering again under the same key replaces the earlier listener.
 */
package com.qihoo360.newssdk.page.host;

import android.text.TextUtils;

import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelJumpRegistry {
    private static final Map<String,
            WeakReference<ChannelJumpListener>> listeners = new HashMap<>();

    public static void registerListener(int scene, int subscene, ChannelJumpListener listener) {
        listeners.put(KeyBuilder.buildKey(scene, subscene),
                new WeakReference<>(listener));
    }

    public static void notifyChannelTop(int scene, int subscene, String channel) {
        // This reaches only the listener stored by registerListener for this pair; per-channel
        // listeners are not looked up. A collected reference is left in the map.
        WeakReference<ChannelJumpListener> weakRef = listeners.get(KeyBuilder.buildKey(scene, subscene));
        if (weakRef != null) {
            ChannelJumpListener listener = weakRef.get();
            if (listener != null) {
                listener.jumpToChannelTop(channel, false);
            }
        }
    }

    public static void registerKeyedListener(int scene, int subscene, String channel, ChannelJumpListener listener) {
        listeners.put(KeyBuilder.buildSuffixKey(scene, subscene, channel),
                new WeakReference<>(listener));
    }

    public static void notifyTopInner(int scene, int subscene, String channel) {
        String keyBase = KeyBuilder.buildKey(scene, subscene);
        Iterator<Map.Entry<String, WeakReference<ChannelJumpListener>>> iterator
                = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<ChannelJumpListener>> entry = iterator.next();
            String key = entry.getKey();
            WeakReference<ChannelJumpListener> weakRef = entry.getValue();
            // The prefix match lets entries from registerKeyedListener for this pair be notified
            // too. HashMap iteration order is unspecified, so the order in which listeners are
            // called is not fixed.
            if (TextUtils.isEmpty(key) || !key.startsWith(keyBase)) {
                continue;
            }
            if (weakRef != null) {
                ChannelJumpListener listener = weakRef.get();
                if (listener != null) {
                    listener.jumpToTopInner(channel, true);
                } else {
                    // Entries whose listener was collected, or whose reference is null, are pruned
                    // through the iterator while walking, so the map does not raise
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    public static void notifyChannelInner(int scene, int subscene, String channel) {
        WeakReference<ChannelJumpListener> weakRef = listeners.get(KeyBuilder.buildKey(scene, subscene));
        if (weakRef != null) {
            ChannelJumpListener listener = weakRef.get();
            if (listener != null) {
                listener.jumpToChannelInner(channel, false);
            }
        }
    }
}
