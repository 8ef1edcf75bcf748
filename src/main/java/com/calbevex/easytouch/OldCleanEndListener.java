/*
 * When the CleanMasterAnimationView cleaning animation ends, asks the service to show its clean
 * result dialog; it keeps only the service.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimationView;

final class OldCleanEndListener implements CleanMasterAnimationView.OnAnimEndListener {

    OldCleanEndListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResultDialog();
    }

    final EasyTouchService service;
}
