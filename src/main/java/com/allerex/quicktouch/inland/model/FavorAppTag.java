package com.allerex.quicktouch.inland.model;

import android.graphics.drawable.Drawable;

/**
 * Tag of a favourite-app slot of the panel: the slot index and the app it opens.
 */
public final class FavorAppTag {
    public int index;
    public String packageName;
    public Drawable icon;
    public String label;
}
