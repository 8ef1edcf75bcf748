/*
 * Draws a round skip button: a filled circle, an outline, and a progress arc whose sweep follows a
 * countdown drawable's level. The countdown drawable draws nothing itself. Each level change calls
 * invalidate on the button, and onDraw turns the current level into the arc. init must run before
 * startAnim, which does nothing until then.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.TextView;

/**
 * Round "skip" button of the splash card: a filled circle with the text, and a ring around it
 * that fills up while the countdown runs. The countdown is a LevelAnimDrawable whose listener is
 * told when it ends.
 */
public class SplashSkipBtn extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int bgColor;
    private int ringBgColor;
    private int ringColor;
    private CountdownDrawable countdown;

    public SplashSkipBtn(Context context) {
        this(context, null);
    }

    public SplashSkipBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        setTextColor(0xffffffff);
        // The ring is 2 dp thick whatever the screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void init(String text, int bgColor, int ringBgColor, int ringColor, long durationMillis,
                     Interpolator interpolator, LevelAnimDrawable.LvlAnimListener listener) {
        setText(text);
        this.bgColor = bgColor;
        this.ringBgColor = ringBgColor;
        this.ringColor = ringColor;
        countdown = new CountdownDrawable();
        countdown.setDuration(durationMillis);
        countdown.setInterpolator(interpolator);
        countdown.setAnimationListener(listener);
        // With the button as callback, the drawable's invalidation requests reach this view, and
        // verifyDrawable below accepts them.
        countdown.setCallback(this);
    }

    public void startAnim() {
        if (countdown != null) {
            countdown.startAnim();
        }
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == countdown || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // Insetting by the stroke width keeps the ring from being clipped at the view's edges.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ringBgColor);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bgColor);
        canvas.drawOval(oval, paint);
        if (countdown != null) {
            paint.setColor(ringColor);
            // The arc starts at 12 o'clock, and a level of 2500 out of 10000 sweeps 90 degrees
            // clockwise.
            canvas.drawArc(oval, -90, 360f * countdown.getLevel() / 10000, false, paint);
        }
        // The text is drawn last so it stays on top of the circle and ring.
        super.onDraw(canvas);
    }

    /**
     * Only the level of this drawable matters; the animation changes it, and each change repaints
     * the button.
     */
    private final class CountdownDrawable extends LevelAnimDrawable {
        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public void invalidateSelf() {
            SplashSkipBtn.this.invalidate();
        }
    }
}
