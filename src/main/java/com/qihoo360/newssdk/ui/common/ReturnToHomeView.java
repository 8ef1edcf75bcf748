/*
 * Inflates the return-home layout into this LinearLayout and exposes where its home icon sits.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.NewsSdkResources;

public class ReturnToHomeView extends LinearLayout {

    private ImageView homeIcon;
    private View homeView;

    public ReturnToHomeView(Context context) {
        super(context);
        View root = inflate(context, NewsSdkResources.LayoutRes.newssdk_layout_return_home, this);
        homeView = root.findViewById(NewsSdkResources.IdRes.v_return_home);
        homeIcon = (ImageView) root.findViewById(NewsSdkResources.IdRes.iv_return_home);
    }

    /**
     * These coordinates are relative to the icon's parent and read 0 until layout has run.
     */
    public int getHomeLeft() {
        return homeIcon.getLeft();
    }
    
    public int getHomeTop() {
        return homeIcon.getTop();
    }
}
