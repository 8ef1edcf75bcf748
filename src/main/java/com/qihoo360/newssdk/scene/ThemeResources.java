/*
 * Static mutable fields, shared app-wide, for wallpaper bitmaps, the wallpaper path and loading
 * flags; nothing here synchronizes them.
 */
package com.qihoo360.newssdk.scene;

import android.graphics.Bitmap;

import java.util.List;

public final class ThemeResources {
    public static List<Bitmap> wallpaperFrames;
    public static Bitmap wallpaper;
    public static boolean isLocked;
    public static boolean isFirstLoad;
    public static boolean isRefreshing;
    public static String wallpaperPath;
}
