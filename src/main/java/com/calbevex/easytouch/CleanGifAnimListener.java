/*
 * Animation-end callback for the GIF clean view. It asks the service to show the clean result once
 * the animation finishes.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimGifView;

final class CleanGifAnimListener implements CleanMasterAnimGifView.OnAnimEndListener {
    final EasyTouchService service;

    CleanGifAnimListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResult();
    }
}
