/*
 * When the CleanMasterAnimNewView cleaning animation ends, asks the service to show the clean
 * result. It then sets the search background layout visible or gone according to the flag passed
 * at construction.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimNewView;

final class CleanNewAnimCallback implements CleanMasterAnimNewView.OnAnimEndListener {
    final boolean visible;
    final EasyTouchService service;

    CleanNewAnimCallback(EasyTouchService service, boolean visible) {
        this.service = service;
        this.visible = visible;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResult();
        service.searchBgLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
