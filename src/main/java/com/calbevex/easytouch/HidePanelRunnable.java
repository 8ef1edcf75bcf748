package com.calbevex.easytouch;

import android.view.View;

/**
 * Removes the panel once its exit animation is over and shows the float button again.
 */
final class HidePanelRunnable implements Runnable {
    final EasyTouchService service;

    HidePanelRunnable(EasyTouchService service) {
        this.service = service;
    }

    public void run() {
        service.rootView.setVisibility(View.GONE);
        service.isPanelShown = false;
        service.showFloatButton();
    }
}
