/*
 * Listener for the view animation that hides the panel. While it runs, the service is flagged as
 * animating. When it ends, the current panel and then the root layout are hidden, the flag is
 * cleared and the floating button is shown again.
 */
package com.calbevex.easytouch;

import android.view.View;
import android.view.animation.Animation;

final class HidePanelAnimationListener implements Animation.AnimationListener {
    final EasyTouchService service;

    HidePanelAnimationListener(EasyTouchService service) {
        this.service = service;
    }

    public final void onAnimationStart(Animation animation) {
        service.isAnimating = true;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        service.rootLayout.findViewById(service.currentPanelId).setVisibility(View.GONE);
        service.rootLayout.setVisibility(View.GONE);
        service.isAnimating = false;
        service.showFloatButton();
    }
}
