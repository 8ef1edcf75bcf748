/*
 * Property-animator counterpart of the panel-hiding listener. isAnimating is set on start. On end,
 * the view named by currentPanelId and then the root layout are hidden, the flag is cleared and
 * the floating button returns.
 */
package com.calbevex.easytouch;

import android.animation.Animator;
import android.view.View;

final class HidePanelAnimatorListener implements Animator.AnimatorListener {
    final EasyTouchService service;

    HidePanelAnimatorListener(EasyTouchService service) {
        this.service = service;
    }

    public final void onAnimationStart(Animator animation) {
        service.isAnimating = true;
    }

    public final void onAnimationEnd(Animator animation) {
        service.rootLayout.findViewById(service.currentPanelId).setVisibility(View.GONE);
        service.rootLayout.setVisibility(View.GONE);
        service.isAnimating = false;
        service.showFloatButton();
    }

    public final void onAnimationCancel(Animator animation) {
        // On cancel only the floating button comes back; isAnimating and the panel views keep
        // their current values.
        service.showFloatButton();
    }

    public final void onAnimationRepeat(Animator animation) {
    }
}
