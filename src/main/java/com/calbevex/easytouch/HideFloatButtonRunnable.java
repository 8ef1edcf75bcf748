/*
 * Hides the service's floating button by setting it GONE, so it takes no layout space; it does
 * nothing while the field is null.
 */
package com.calbevex.easytouch;

import android.view.View;

final class HideFloatButtonRunnable implements Runnable {

    HideFloatButtonRunnable(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.floatButton != null) {
            service.floatButton.setVisibility(View.GONE);
        }
    }

    final EasyTouchService service;
}
