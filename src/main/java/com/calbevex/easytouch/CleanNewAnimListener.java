/*
 * Animation-end callback for the new-style clean view. It shows the clean result, then re-enables
 * the view passed in at construction so it accepts input again.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimNewView;

final class CleanNewAnimListener implements CleanMasterAnimNewView.OnAnimEndListener {
    final EasyTouchService service;
    final View view;

    CleanNewAnimListener(EasyTouchService service, View view) {
        this.service = service;
        this.view = view;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResult();
        view.setEnabled(true);
    }
}
