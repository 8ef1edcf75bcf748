/*
 * View animation listener whose three callbacks all do nothing. It stores the service reference
 * but never reads it.
 */
package com.calbevex.easytouch;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener {
    final EasyTouchService service;

    EmptyAnimationListener(EasyTouchService service) {
        this.service = service;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
    }
}
