/*
 * Opens BlankActivity through its static start helper, using the application context and a true
 * flag.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.BlankActivity;

final class ShowBlankActivityTask implements Runnable {
    final EasyTouchService service;

    ShowBlankActivityTask(EasyTouchService service) {
        this.service = service;
    }

    public final void run() {
        BlankActivity.start(service.getApplicationContext(), true);
    }
}
