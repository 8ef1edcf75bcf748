/*
 * A plain View whose background is an OvalShadowDrawable with a white inner oval, an outer color
 * from SDK resources, and the SDK shadow height as its offset. Each constructor sets this up
 * unless the view is shown in a layout editor, where isInEditMode is true.
 */
package com.qihoo360.newssdk.page.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.newssdk.NewsSdkResources;

public class OvalShadowView extends View {
    public OvalShadowView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initShadow();
        }
    }

    public OvalShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initShadow();
        }
    }

    public OvalShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initShadow();
        }
    }

    @SuppressLint("NewApi")
    private void initShadow() {
        final int outerColor = getContext().getResources().getColor(NewsSdkResources.ColorRes.partial_transparent_black);
        final int shadowOffset = getResources().getDimensionPixelSize(NewsSdkResources.DimenRes.oval_drawable_shadow_height);
        OvalShadowDrawable drawable = new OvalShadowDrawable();
        
        // The drawable is new, with both colors 0, so white is always applied here. invalidateSelf
        // has no callback yet, because the drawable is only attached by the background call below.
        if (drawable.innerColor != Color.WHITE) {
            drawable.innerColor = Color.WHITE;
            drawable.invalidateSelf();
        }
        if (drawable.outerColor != outerColor) {
            drawable.outerColor = outerColor;
            drawable.invalidateSelf();
        }
        if (drawable.shadowOffset != shadowOffset) {
            drawable.shadowOffset = shadowOffset;
            drawable.invalidateSelf();
        }
        
        // setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

}
