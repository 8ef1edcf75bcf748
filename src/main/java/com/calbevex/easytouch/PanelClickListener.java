package com.calbevex.easytouch;

import android.view.View;

/**
 * Taps on the panel background are taken by the panel, so they do not count as taps outside it.
 */
final class PanelClickListener implements View.OnClickListener {
    final EasyTouchService service;

    PanelClickListener(EasyTouchService service) {
        this.service = service;
    }

    public void onClick(View v) {
        service.scheduleAutoHide();
    }
}
