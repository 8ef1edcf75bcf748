/*
 * Draws a wide oval in the outer color and, over it, a shorter oval in the inner color. Only a
 * band of outer color, shadowOffset pixels thick, shows along the curved top edge. Both colors
 * start at 0, which is fully transparent, and shadowOffset starts at the SDK shadow height
 * dimension. These package fields are set directly by the owning view.
 */
package com.qihoo360.newssdk.page.app.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;

final class OvalShadowDrawable extends Drawable {
    private final Paint paint;
    private final float insetRatio = 0.25f;
    private final int defaultShadowHeight;
    private float insetRatioValue = insetRatio;
    int innerColor;
    int outerColor;
    int shadowOffset;

    public OvalShadowDrawable() {
        defaultShadowHeight = NewsSDK.getContext().getResources().getDimensionPixelSize(NewsSdkResources.DimenRes.oval_drawable_shadow_height);
        shadowOffset = defaultShadowHeight;
        insetRatioValue = insetRatio;

        paint = new Paint();
        paint.setAntiAlias(true);

        innerColor = 0;
        outerColor = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();

        /*
         * top bottom left right coordinates are relative to canvas
         */
        final RectF oval1 = new RectF(-width / 4, 0, width * 5 / 4, height * 2);
        paint.setColor(outerColor);
        canvas.drawOval(oval1, paint);

        /*
         * top bottom left right coordinates are relative to canvas
         */
        final RectF oval2 = new RectF(-width / 4, shadowOffset, width * 5 / 4, height * 2 - shadowOffset);
        paint.setColor(innerColor);
        canvas.drawOval(oval2, paint);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        
    }
}
