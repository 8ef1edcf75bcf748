package com.calbevex.easytouch;

import android.view.View;

/**
 * A tap outside the panel closes it and brings the float button back.
 */
final class PanelOutsideClickListener implements View.OnClickListener {
    final EasyTouchService service;

    PanelOutsideClickListener(EasyTouchService service) {
        this.service = service;
    }

    public void onClick(View v) {
        service.hidePanel(true);
    }
}
