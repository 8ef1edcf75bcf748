/*
 * Property-animator version of the second-panel guide trigger. When an animation ends and the
 * service is not flagged as animating, it shows the long-press guide dialog near the root view. If
 * there is no second panel, or the stored selected_second_panel_v450 value has reached 3, it
 * clears hasSecondPanel instead.
 */
package com.calbevex.easytouch;

import android.animation.Animator;
import android.widget.AbsoluteLayout;

import com.allerex.quicktouch.inland.ui.LongPressPanelGuildDialog;
import com.calbevex.simpletools.common.pref.PrefUtils;

final class SecondPanelAnimatorListener implements Animator.AnimatorListener {
    final EasyTouchService service;

    SecondPanelAnimatorListener(EasyTouchService service) {
        this.service = service;
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationEnd(Animator animator) {
        if (!service.isAnimating) {
            if (!service.hasSecondPanel || PrefUtils.getInt("selected_second_panel_v450", 0) >= 3) {
                // Once cleared, hasSecondPanel keeps later ends from showing the dialog.
                service.hasSecondPanel = false;
                return;
            }
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) service.rootView.getLayoutParams();
            // The position is the root view's absolute-layout x and y plus the service's offsetX
            // and offsetY.
            service.guideDialog = new LongPressPanelGuildDialog(service.handler, service.getApplicationContext(), layoutParams.x + service.offsetX, layoutParams.y + service.offsetY);
            service.guideDialog.show();
        }
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }
}
