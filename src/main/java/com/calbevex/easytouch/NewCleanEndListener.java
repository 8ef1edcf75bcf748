/*
 * When the CleanMasterAnimNewView cleaning animation ends, shows the service's clean result
 * dialog. It then sets enabled the view passed in at construction.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimNewView;

final class NewCleanEndListener implements CleanMasterAnimNewView.OnAnimEndListener {

    NewCleanEndListener(EasyTouchService service, View view) {
        this.service = service;
        this.view = view;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResultDialog();
        view.setEnabled(true);
    }

    final View view;
    final EasyTouchService service;
}
