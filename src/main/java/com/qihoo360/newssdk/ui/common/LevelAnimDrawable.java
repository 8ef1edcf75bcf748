/*
 * Animates a drawable's level from 0 to 10000 over a set duration, and subclasses draw according
 * to that level. startAnim resets the clock and calls run. Each run adds 16 ms, maps
 * elapsed/duration through the optional interpolator to a level, and reschedules itself with
 * scheduleSelf until the fraction reaches 1 or endAnim sets stopped. The listener hears the start,
 * every level change and the end, but only while the animation is not stopped.
 */
package com.qihoo360.newssdk.ui.common;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.Interpolator;

public abstract class LevelAnimDrawable extends Drawable implements Runnable {

    private LvlAnimListener animationListener;

    /**
     * Makes onAnimStart fire only once per run; it is cleared again when the end is reported.
     */
    private boolean started = false;

    private boolean stopped = true;

    private long elapsedTime;

    /**
     * Default 750 ms: at 16 ms per frame the fraction first reaches 1 on frame 47 (752/750).
     */
    private long duration = 750;

    private Interpolator interpolator;

    @Override
    public void run() {

        if (!started) {
            LvlAnimListener activeListener = getActiveListener();
            if (activeListener != null) {
                activeListener.onAnimStart();
            }
            started = true;
        }
        // delay between frames, in milliseconds
        int frameDuration = 16;
        float value;
        // A zero duration jumps straight to the final level on the first call.
        if (duration == 0) {
            value = 1f;
        } else {
            elapsedTime += frameDuration;
            value = elapsedTime * 1.0f / duration;
        }

        if (value >= 1) {
            setLevel(10000);
            if (started) {
                LvlAnimListener activeListener = getActiveListener();
                if (activeListener != null) {
                    activeListener.onAnimationEnd();
                }
                started = false;
            }
        } else {
            // Without an interpolator the level is linear, e.g. the first frame of 750 ms gives
            // 16/750 = 0.0213 and level 213.
            value = interpolator == null ? value : interpolator.getInterpolation(value);
            setLevel((int) (value * 10000));
            if (!stopped) {
                scheduleSelf(this, SystemClock.uptimeMillis() + frameDuration);
            }
        }
    }

    private LvlAnimListener getActiveListener() {
        // Listener calls are suppressed once stopped, so after endAnim no callbacks fire.
        return stopped ? null : animationListener;
    }

    public void endAnim() {
        // cancel current animation if needed
        unscheduleSelf(this);
        stopped = true;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public boolean onLevelChange(int level) {
        LvlAnimListener activeListener = getActiveListener();
        if (activeListener != null) {
            activeListener.onLevelChanged(level);
        }
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * A null argument is ignored, so the listener cannot be cleared this way.
     */
    public void setAnimationListener(LvlAnimListener listener) {
        if (listener != null) {
            this.animationListener = listener;
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Clamped to 0..60000 ms.
     */
    public void setDuration(long millis) {
        if (millis < 0) {
            millis = 0;
        } else if (millis > 60000) {
            millis = 60000;
        }
        duration = millis;
    }

    public void setInterpolator(Interpolator i) {
        interpolator = i;
    }

    public void startAnim() {
        elapsedTime = 0;
        stopped = false;
        run();
    }

    public interface LvlAnimListener {
        public void onAnimationEnd();

        public void onAnimStart();

        public void onLevelChanged(int aLvl);
    }

}
