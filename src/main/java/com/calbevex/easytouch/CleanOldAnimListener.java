/*
 * Animation-end callback for the older clean animation view. Its only action is asking the service
 * to show the clean result.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimationView;

final class CleanOldAnimListener implements CleanMasterAnimationView.OnAnimEndListener {
    final EasyTouchService service;

    CleanOldAnimListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResult();
    }
}
