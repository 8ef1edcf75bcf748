package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Crop mask drawn over the picture in ClipPictureActivity: a dimmed screen with a clear frame.
 * Type 0 (floating button) is a square frame; type 1 (panel) is a top bar strip, a divider line
 * and a square body below it. Sizes are known after the first layout, when clipReadyListener runs.
 */
public class ClipView extends View {
    public interface OnClipReadyListener {
        void onClipReady();
    }

    public OnClipReadyListener clipReadyListener;
    private final int clipType;
    private final int lineHeight;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private int customTopBarHeight;
    private int clipLeft, clipTop, clipWidth, clipHeight, topBarHeight;

    public ClipView(Context context, int clipType) {
        super(context);
        this.clipType = clipType;
        this.lineHeight = Math.max(1, (int) (2 * context.getResources().getDisplayMetrics().density));
        maskPaint.setColor(0xaa000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(lineHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int free = h - customTopBarHeight;
        if (clipType == 1) {
            clipWidth = Math.min(w * 4 / 5, free * 4 / 6);
            topBarHeight = clipWidth / 5 + lineHeight;
            clipHeight = topBarHeight + lineHeight + clipWidth;
        } else {
            clipWidth = Math.min(w, free) * 3 / 5;
            topBarHeight = 0;
            clipHeight = clipWidth;
        }
        clipLeft = (w - clipWidth) / 2;
        clipTop = customTopBarHeight + (free - clipHeight) / 2;
        if (clipReadyListener != null) {
            clipReadyListener.onClipReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), right = clipLeft + clipWidth, bottom = clipTop + clipHeight;
        canvas.drawRect(0, 0, w, clipTop, maskPaint);
        canvas.drawRect(0, bottom, w, h, maskPaint);
        canvas.drawRect(0, clipTop, clipLeft, bottom, maskPaint);
        canvas.drawRect(right, clipTop, w, bottom, maskPaint);
        canvas.drawRect(clipLeft, clipTop, right, bottom, framePaint);
        if (clipType == 1) {
            canvas.drawRect(clipLeft, clipTop + topBarHeight, right, clipTop + topBarHeight + lineHeight, framePaint);
        }
    }

    public void setCustomTopBarHeight(int height) {
        customTopBarHeight = height;
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public int getClipLeftMargin() {
        return clipLeft;
    }

    public int getClipTopMargin() {
        return clipTop;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    /** Height of the panel's top bar strip including its divider line; 0 for the button. */
    public int getClipHeight_TopBar() {
        return topBarHeight;
    }

    public int getClipLineHeight() {
        return lineHeight;
    }
}
