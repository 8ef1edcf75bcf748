package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull indicator of the refresh lists' header: an arc that closes into a full circle as the
 * header is pulled down its own height (setPullHeight is the visible part of the header).
 */
public class CricleDrawable1 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int pullHeight;

    public CricleDrawable1(Context context) {
        this(context, null);
    }

    public CricleDrawable1(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xff3e9cf6);
    }

    public void setPullHeight(int height) {
        pullHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0 || pullHeight <= 0) {
            return;
        }
        float sweep = Math.min(360f, 360f * pullHeight / (getHeight() * 2f));
        float inset = paint.getStrokeWidth();
        oval.set((getWidth() - size) / 2f + inset, (getHeight() - size) / 2f + inset,
                (getWidth() + size) / 2f - inset, (getHeight() + size) / 2f - inset);
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
