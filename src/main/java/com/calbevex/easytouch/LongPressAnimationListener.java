/*
 * Listens for the end of a view Animation. Unless the service is still animating, it either shows
 * the long-press guide dialog beside the panel or clears the second-panel flag.
 */
package com.calbevex.easytouch;

import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

import com.allerex.quicktouch.inland.ui.LongPressPanelGuildDialog;
import com.calbevex.simpletools.common.pref.PrefUtils;

final class LongPressAnimationListener implements Animation.AnimationListener {

    LongPressAnimationListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!service.isAnimating) {
            // An unset preference reads as 0, so the guide shows until the stored count reaches 3.
            if (service.secondPanelEnabled && PrefUtils.getInt("selected_second_panel_v450", 0) < 3) {
                // The cast requires the panel to sit in an AbsoluteLayout. Its x and y plus the
                // service offsets place the dialog; for example, x 100 with offsetX 20 gives 120.
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) service.panelView.getLayoutParams();
                // A guide dialog that is still showing is dismissed before its replacement is
                // created.
                if (service.longPressGuideDialog != null && service.longPressGuideDialog.isShowing()) {
                    service.longPressGuideDialog.dismiss();
                }
                service.longPressGuideDialog = new LongPressPanelGuildDialog(service.handler, service.getApplicationContext(), params.x + service.offsetX, params.y + service.offsetY);
                service.longPressGuideDialog.show();
            } else {
                service.secondPanelEnabled = false;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    final EasyTouchService service;
}
