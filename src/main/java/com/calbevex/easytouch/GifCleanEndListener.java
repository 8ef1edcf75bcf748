/*
 * When the CleanMasterAnimGifView cleaning animation ends, asks the service to show its clean
 * result dialog; it holds nothing but the service.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimGifView;

final class GifCleanEndListener implements CleanMasterAnimGifView.OnAnimEndListener {

    GifCleanEndListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResultDialog();
    }

    final EasyTouchService service;
}
