/*
 * Animation-end callback for the older clean animation view. It shows the second form of the clean
 * result and then shows or hides the search layout.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimationView;

final class CleanOldVisibilityListener implements CleanMasterAnimationView.OnAnimEndListener {
    final EasyTouchService service;
    final boolean visible;

    CleanOldVisibilityListener(EasyTouchService service, boolean visible) {
        this.service = service;
        this.visible = visible;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResult2();
        // 0 is View.VISIBLE and 8 is View.GONE.
        service.searchLayout.setVisibility(visible ? 0 : 8);
    }
}
