/*
 * Holds decoded bitmaps in an LruCache keyed by string, sized in kilobytes against a budget of
 * one-eighth of the heap capped at 6 MB. put, get and remove are synchronized and skip null keys
 * and recycled bitmaps. remove recycles the bitmap it drops, while eviction leaves bitmaps
 * untouched.
 */
package com.allerex.quicktouch.inland.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache {
    public BitmapCache() {
        // Heap size in KB divided by 8: a 256 MB heap gives 262144 / 8 = 32768 KB, which the next
        // line caps to 6144.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

        cacheSize = cacheSize < 6 * 1024 ? cacheSize : 6 * 1024;

        createCache(cacheSize);
    }

    private void createCache(int cacheSize) {
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes are row stride times height, e.g. 400 * 100 = 40000 for a 100x100
                // ARGB_8888 bitmap, reported as 39 to match the KB budget; bitmaps under 1 KB
                // count as zero.
                int bitmapByteCount = value.getRowBytes()
                        * value.getHeight();
                return bitmapByteCount / 1024;
            }
        };
    }

    public LruCache<String, Bitmap> cache;

    public synchronized void put(String key, Bitmap bitmap) {
        if (cache == null) {
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

            cacheSize = cacheSize < 6 * 1024 ? cacheSize : 6 * 1024;

            createCache(cacheSize);
        }

        // get filters out recycled entries, so a key whose bitmap was recycled gets overwritten,
        // while a live entry is kept.
        if (get(key) == null && key != null && bitmap != null && !bitmap.isRecycled() && !bitmap.isRecycled() && cache != null) {
            cache.put(key, bitmap);

        }

    }

    public synchronized Bitmap get(String key) {

        Bitmap bitmap = null;
        if (key != null && cache != null) {

            if (key != null && cache != null) {
                bitmap = cache.get(key);
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap = null;


                }
            }
        }

        return bitmap;
    }

    public synchronized void remove(String key) {
        if (key != null && cache != null) {

            Bitmap oldValue = cache.remove(key);

            if (oldValue != null && !oldValue.isRecycled()) {
                oldValue.recycle();
                oldValue = null;
            }
        }

    }

}
