/*
 * Clips by overriding draw rather than onDraw, so the background is rounded along with the text.
 * The outline is rebuilt from the current size on every draw, so it follows layout changes without
 * extra state. A radius of zero or less draws the plain rectangle.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text button whose background and text are clipped to a rounded rectangle of the given radius.
 */
public class CommonBtn5 extends TextView {

    private float roundRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public CommonBtn5(Context context) {
        this(context, null);
    }

    public CommonBtn5(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setRoundRadius(float radius) {
        roundRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundRadius > 0) {
            clipPath.reset();
            rect.set(0, 0, getWidth(), getHeight());
            // The path is reset and rebuilt each time so a changed size or radius never leaves an
            // old outline; the save/restore pair confines the clip to this view's drawing.
            clipPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
