/*
 * A vertical, vertically centered LinearLayout that stores the default display's width in pixels
 * in the public screenWidth field when it is constructed.
 */
package com.qihoo360.newssdk.page.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class AppInfoTagView extends LinearLayout {

    public int screenWidth = 0;
    
    public AppInfoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public AppInfoTagView(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("NewApi") private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);
        
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // From API 13 the width is read through Display.getSize; otherwise the deprecated getWidth
        // is used.
        if ((Build.VERSION.SDK_INT >= 13) && (display != null)) {
            Point p = new Point();
            display.getSize(p);
            screenWidth = p.x;
        } else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
    }

}
