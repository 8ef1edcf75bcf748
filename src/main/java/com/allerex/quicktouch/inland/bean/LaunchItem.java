/*
 * Plain holder of an icon, a launch Intent and two strings that default to empty rather than null.
 */
package com.allerex.quicktouch.inland.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class LaunchItem {
    public Drawable icon;
    public Intent intent;
    public String name = "";
    public String label = "";
}
