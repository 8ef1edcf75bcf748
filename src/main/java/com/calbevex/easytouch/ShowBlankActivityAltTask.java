/*
 * Starts BlankActivity from the application context, passing true as its flag argument.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.BlankActivity;

final class ShowBlankActivityAltTask implements Runnable {
    final EasyTouchService service;

    ShowBlankActivityAltTask(EasyTouchService service) {
        this.service = service;
    }

    public final void run() {
        BlankActivity.start(service.getApplicationContext(), true);
    }
}
