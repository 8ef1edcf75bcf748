/*
 * When the CleanMasterAnimationView cleaning animation ends, shows the service's clean result. It
 * then makes the search background layout visible or gone according to the constructor's flag.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimationView;

final class CleanOldAnimCallback implements CleanMasterAnimationView.OnAnimEndListener {
    final boolean visible;
    final EasyTouchService service;

    CleanOldAnimCallback(EasyTouchService service, boolean visible) {
        this.service = service;
        this.visible = visible;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResult();
        service.searchBgLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
