package com.calbevex.easytouch.material.design.anim;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal of a view from a point, growing the clip circle from startRadius to endRadius
 * (ViewAnimationUtils on API 21 and later; on older releases the view simply shows).
 */
public final class RevealAnimator {
    private final View target;
    private final Animator animator;

    private RevealAnimator(View target, Animator animator) {
        this.target = target;
        this.animator = animator;
    }

    public static RevealAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        Animator animator = null;
        if (android.os.Build.VERSION.SDK_INT >= 21 && view.isAttachedToWindow()) {
            animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        }
        return new RevealAnimator(view, animator);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        if (animator != null) {
            animator.setInterpolator(interpolator);
        }
    }

    //the view is made visible before the first frame
    public void prepare() {
        target.setVisibility(View.VISIBLE);
    }

    public void setupStartValues() {
        prepare();
    }

    public void start() {
        prepare();
        if (animator != null) {
            animator.start();
        }
    }

    public void end() {
        if (animator != null) {
            animator.end();
        }
    }
}
