/*
 * Hides the service's floating button (8 is View.GONE) and does nothing while the button has not
 * been created.
 */
package com.calbevex.easytouch;

final class HideFloatButtonTask implements Runnable {
    final EasyTouchService service;

    HideFloatButtonTask(EasyTouchService service) {
        this.service = service;
    }

    public final void run() {
        if (service.floatButton != null) {
            service.floatButton.setVisibility(8);
        }
    }
}
