/*
 * When the panel's view animation ends and the service is not flagged as animating, shows the
 * long-press guide dialog beside the root view. If the service has no second panel, or the stored
 * selected_second_panel_v450 value is 3 or more, hasSecondPanel is cleared instead and no dialog
 * appears.
 */
package com.calbevex.easytouch;

import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

import com.allerex.quicktouch.inland.ui.LongPressPanelGuildDialog;
import com.calbevex.simpletools.common.pref.PrefUtils;

final class SecondPanelAnimationListener implements Animation.AnimationListener {
    final EasyTouchService service;

    SecondPanelAnimationListener(EasyTouchService service) {
        this.service = service;
    }

    public final void onAnimationEnd(Animation animation) {
        if (!service.isAnimating) {
            if (!service.hasSecondPanel || PrefUtils.getInt("selected_second_panel_v450", 0) >= 3) {
                // Clearing the flag here means later animation ends also skip the dialog.
                service.hasSecondPanel = false;
                return;
            }
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) service.rootView.getLayoutParams();
            // The dialog sits at the root view's absolute-layout x and y, shifted by the service's
            // offsetX and offsetY.
            service.guideDialog = new LongPressPanelGuildDialog(service.handler, service.getApplicationContext(), layoutParams.x + service.offsetX, layoutParams.y + service.offsetY);
            service.guideDialog.show();
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
