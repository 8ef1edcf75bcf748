/*
 * Listens for the end of a property Animator. Unless the service is still animating, it shows the
 * long-press guide dialog next to the panel when the second panel is enabled. Otherwise it clears
 * the second-panel flag.
 */
package com.calbevex.easytouch;

import android.animation.Animator;
import android.widget.AbsoluteLayout;

import com.allerex.quicktouch.inland.ui.LongPressPanelGuildDialog;
import com.calbevex.simpletools.common.pref.PrefUtils;

final class LongPressAnimatorListener implements Animator.AnimatorListener {

    LongPressAnimatorListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!service.isAnimating) {
            // An unset preference reads as 0, so the guide keeps appearing until the stored value
            // is 3 or more.
            if (service.secondPanelEnabled && PrefUtils.getInt("selected_second_panel_v450", 0) < 3) {
                // The cast requires the panel to sit in an AbsoluteLayout. The dialog is placed at
                // the panel's x and y plus the service offsets; for example, y 300 with offsetY 40
                // gives 340.
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) service.panelView.getLayoutParams();
                // A guide dialog that is still showing is dismissed first, so only the new one
                // remains.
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
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    final EasyTouchService service;
}
