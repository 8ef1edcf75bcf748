/*
 * Animation listener for one panel icon. It sets the service's shared isAnimating flag for the
 * length of the animation. An enter animation makes the view visible at its start, so the icon is
 * seen while it animates in. An exit animation hides the view only at its end, so the icon stays
 * drawn until it has moved out.
 */
package com.calbevex.easytouch;

import android.view.View;
import android.view.animation.Animation;
import com.allerex.quicktouch.inland.bean.IconHolder;

/**
 * Shows a panel button when its enter animation starts, hides it when its exit animation ends.
 */
final class PanelButtonAnimationListener implements Animation.AnimationListener {
    final EasyTouchService service;
    final IconHolder button;
    final boolean show;

    PanelButtonAnimationListener(EasyTouchService service, IconHolder button, boolean show) {
        this.service = service;
        this.button = button;
        this.show = show;
    }

    public void onAnimationStart(Animation animation) {
        // isAnimating is shared by the service; it becomes true at each start and false at each
        // end.
        service.isAnimating = true;
        if (show && button.view != null) {
            button.view.setVisibility(View.VISIBLE);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        service.isAnimating = false;
        // The view may be null, so it is checked before its visibility is changed.
        if (!show && button.view != null) {
            button.view.setVisibility(View.INVISIBLE);
        }
    }
}
