package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimOldView;

/**
 * Shows the clean result once the old-style clean animation ends.
 */
final class CleanOldAnimListener implements CleanMasterAnimOldView.OnAnimationEndListener {
    final EasyTouchService service;

    CleanOldAnimListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void onAnimationEnd() {
        service.showCleanResult();
    }
}
