/*
 * A process-wide LRU cache of drawables keyed by string, with its budget and entry costs in
 * kilobytes. Each entry's cost comes from drawing it into a temporary RGB_565 bitmap and measuring
 * that bitmap. put creates the cache on first use and never replaces a key already present; get
 * returns null when the cache or the key is missing.
 */
package com.allerex.quicktouch.inland.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.calbevex.simpletools.common.util.Logger;

public final class DrawableCache
{
    public static LruCache<String, Drawable> cache;

    public static void init(int maxCacheSize)
    {
        if (cache == null)
        {
            cache = new LruCache<String, Drawable>(maxCacheSize)
            {
                @Override
                protected int sizeOf(String key, Drawable value)
                {
                    // Entry costs must use the same unit as the budget given to init, so they are
                    // in kilobytes.
                    return measureSizeKb(value);
                }
                
                @Override
                protected void entryRemoved(boolean evicted, String key,
                        Drawable oldValue, Drawable newValue)
                {
                }
                
                private int measureSizeKb(Drawable bitmapDrawable)
                {
                    int sizeKb = 0;
                    try
                    {
                        int width = bitmapDrawable.getIntrinsicWidth();
                        int height = bitmapDrawable.getIntrinsicHeight();
                        Bitmap bitmap = Bitmap.createBitmap(width, height,
                                Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        bitmapDrawable.setBounds(0, 0, width, height);
                        bitmapDrawable.draw(canvas);
                        // Example: a 100 × 50 drawable gives 200 row bytes at 2 bytes per RGB_565
                        // pixel, so 200 × 50 = 10000 bytes, and 10000 / 1024 = 9 KB by integer
                        // division; a drawable under 1 KB costs 0.
                        sizeKb = bitmap.getRowBytes() * bitmap.getHeight()
                                / 1024;
                        bitmap.recycle();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Logger.logException("ApplistCache", e);
                    }
                    // Any failure leaves the cost at 0, for example a drawable with no intrinsic
                    // size, which reports -1 and is rejected by createBitmap.
                    return sizeKb;
                }
            };
        }
    }
    
    public static synchronized void put(String key, Drawable value)
    {
        if (cache == null)
        {
            // The budget is one eighth of the maximum heap in KB: a 256 MB heap gives 262144 / 8 =
            // 32768 KB.
            init((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
        }
        try
        {
            // An existing key keeps its first drawable, and the get check also marks that entry as
            // recently used.
            if (cache != null && cache.get(key) == null && key != null
                    && value != null) cache.put(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.logException("ApplistCache", e);
        }
    }
    
    public static synchronized Drawable get(String key)
    {
        return cache != null && key != null ? cache.get(key) : null;
    }
}
