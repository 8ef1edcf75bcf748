/*
 * Mutable holder for one app entry: a selection flag, label, package and class names, and its
 * resolved info.
 */
package com.allerex.quicktouch.inland.bean;

import android.content.pm.ResolveInfo;

public final class AppEntry {
    public boolean selected;
    public String label;
    public String packageName;
    public String className;
    public ResolveInfo resolveInfo;
}
