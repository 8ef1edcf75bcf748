/*
 * Starts BlankActivity with the flag true from the service's application context each time this
 * runnable executes.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.BlankActivity;

final class ShowBlankActivityRunnable implements Runnable {

    ShowBlankActivityRunnable(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BlankActivity.start(service.getApplicationContext(), true);
    }

    final EasyTouchService service;
}
