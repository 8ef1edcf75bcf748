/*
 * Draws a vertical bar on its own canvas, with no drawable: a full translucent track, then an
 * opaque fill rising from the bottom edge. The setters store the values and call invalidate, and
 * onDraw computes the fill height from them.
 */
package com.qihoo360.newssdk.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume bar of the video player: a track filled from the bottom up to progress / max.
 */
public class VerticalProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public VerticalProgressBar(Context context) {
        super(context);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A max of 1 or more keeps the division in onDraw from dividing by zero.
        this.max = max > 0 ? max : 1;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // progress is clamped to 0..max at the time it is set.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x66ffffff);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xff3e9cf6);
        // The float cast prevents integer division. For example, a height of 200, progress 30 and
        // max 100 give top = 200 − 60 = 140, so rows 140 to 200 are filled.
        float top = getHeight() - getHeight() * (float) progress / max;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
