/*
 * Lets code that holds only a FeedItem ask the view registered for that item's channel to remove
 * it. Each channel key maps to one weakly held TemplateRemoveListener. removeTemplate builds the
 * key from the item's own scene, subscene and channel fields, so those fields must match the
 * values used at registration.
 */
package com.qihoo360.newssdk.page.host;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class TemplateRegistry {
    public interface TemplateRemoveListener {
        void remove(FeedItem item);
    }

    private static final boolean debug = NewsSDK.isDebug();

    private static final Map<String,
            WeakReference<TemplateRemoveListener>> templates = new HashMap<>();

    public static void registerTemplate(int scene, int subscene, String channel, TemplateRemoveListener listener) {
        String channelKey = KeyBuilder.buildSuffixKey(scene, subscene, channel);
        templates.put(channelKey, new WeakReference<>(listener));
    }

    public static void removeTemplate(FeedItem item) {
        String channelKey = KeyBuilder.buildSuffixKey(item.scene, item.subscene, item.channel);
        if (debug) {
            new StringBuilder().append("removeTemplate channelKey:").append(channelKey).append(" uniqueid:").append(item.uniqueId);
        }
        // When no listener is registered, or it has been collected, the removal does nothing and
        // the entry is not pruned.
        WeakReference<TemplateRemoveListener> weakReference = templates.get(channelKey);
        if (weakReference != null) {
            TemplateRemoveListener listener = weakReference.get();
            if (listener != null) {
                listener.remove(item);
            }
        }
    }
}
