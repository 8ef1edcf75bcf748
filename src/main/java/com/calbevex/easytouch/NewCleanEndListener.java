package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.ui.CleanMasterAnimNewView;

final class NewCleanEndListener implements CleanMasterAnimNewView.OnAnimEndListener {

    NewCleanEndListener(EasyTouchService easytouchservice, View view1) {
        service = easytouchservice;
        view = view1;
    }

    @Override
    public final void onAnimEnd() {
        service.showCleanResultDialog();
        // The view is enabled again only after the result dialog is shown, once the animation has
        // ended.
        view.setEnabled(true);
    }

    final View view;
    final EasyTouchService service;
}
