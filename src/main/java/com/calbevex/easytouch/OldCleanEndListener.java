package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimOldView;

final class OldCleanEndListener implements CleanMasterAnimOldView.OnAnimEndListener {

    OldCleanEndListener(EasyTouchService easytouchservice) {
        service = easytouchservice;
    }

    @Override
    public final void onAnimEnd() {
        // Once the old-style animation finishes, the clean result dialog is shown.
        service.showCleanResultDialog();
    }

    final EasyTouchService service;
}
