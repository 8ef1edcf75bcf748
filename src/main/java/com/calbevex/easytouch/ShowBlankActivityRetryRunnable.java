/*
 * Starts BlankActivity from the service's application context with the flag true. It does this
 * only when the runnable executes, so callers can post it to a handler.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.BlankActivity;

final class ShowBlankActivityRetryRunnable implements Runnable {

    ShowBlankActivityRetryRunnable(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BlankActivity.start(service.getApplicationContext(), true);
    }

    final EasyTouchService service;
}
