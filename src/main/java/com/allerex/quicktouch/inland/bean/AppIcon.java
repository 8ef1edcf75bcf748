/*
 * Mutable holder for one app icon: package, class, label, type, flags, drawable and numeric id.
 */
package com.allerex.quicktouch.inland.bean;

import android.graphics.drawable.Drawable;

public final class AppIcon {

    public String packageName;
    public String className;
    public String label;
    public int type;
    public int flags;
    public Drawable icon;
    public int id;//图标的id号
}
