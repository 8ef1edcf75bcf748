/*
 * Keeps two static lookups keyed by the key that KeyBuilder.buildKey makes from a position id and
 * scene: one holds weak references to NewsCallback objects, the other holds integer counts.
 */
package com.qihoo360.newssdk.cache;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakRefCache {
    private static final String TAG = WeakRefCache.class.getSimpleName();
    private static final boolean sDebug = NewsSDK.isDebug();

    private static final Map<String, WeakReference<NewsCallback>> refCache = new HashMap<String, WeakReference<NewsCallback>>();
    private static final Map<String, Integer> countMap = new HashMap<String, Integer>();

    /**
     * Returns the stored count for this position and scene, or 0 when no entry exists under the
     * built key.
     */
    public static int getCount(int positionId, int scene){
        int count = 0;
        if(countMap.containsKey(KeyBuilder.buildKey(positionId, scene))){
            count = countMap.get(KeyBuilder.buildKey(positionId, scene));
        }
        return count;
    }
    public static void putRef(int positionId, int scene, NewsCallback callback) {
        // Holding the callback through a WeakReference lets this static map keep it without
        // preventing garbage collection, so callers of get must expect a cleared reference.
        refCache.put(KeyBuilder.buildKey(positionId, scene), new WeakReference<NewsCallback>(callback));
    }
}
