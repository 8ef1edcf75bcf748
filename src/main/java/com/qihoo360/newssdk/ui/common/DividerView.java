package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One-pixel line between feed rows of the embedded news views, drawn with the theme's divider
 * drawable (the list divider colour when none is given).
 */
public class DividerView extends View {

    public DividerView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setBackgroundColor(0xffe5e5e5);
    }

    public void setDividerDrawable(Drawable drawable) {
        if (drawable != null) {
            setBackgroundDrawable(drawable);
        }
    }
}
