/*
 * Maps an id to a weakly held callback, so a bundle can later be delivered to whichever object
 * last registered under that id without the registry keeping it alive.
 */
package com.qihoo360.newssdk.page.host;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class BundleRegistry {
    private static HashMap<String, WeakReference<BundleCallback>> callbacks
            = new HashMap<>();

    public interface BundleCallback {
        void callback(int type, Bundle bundle);
    }

    public static void dispatchBundle(String newsSdkId, Bundle bundle) {
        WeakReference<BundleCallback> ref = callbacks.get(newsSdkId);
        if (ref != null) {
            BundleCallback callback = ref.get();
            if (callback != null) {
                // The type passed here is fixed at 1. An unknown id or a collected callback makes
                // dispatch do nothing, and the stale entry stays in the map.
                callback.callback(1, bundle);
            }
        }
    }

    public static void registerCallback(String newsSdkId, BundleCallback callback) {
        if (!TextUtils.isEmpty(newsSdkId)) {
            callbacks.put(newsSdkId, new WeakReference<>(callback));
        }
    }
}
