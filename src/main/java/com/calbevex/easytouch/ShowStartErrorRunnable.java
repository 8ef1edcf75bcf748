/*
 * Shows the generic activity-start error toast through EasyTouchService.showToast with the
 * service's application context whenever this runnable executes.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.R;

final class ShowStartErrorRunnable implements Runnable {

    ShowStartErrorRunnable(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        EasyTouchService.showToast(service.getApplicationContext(), R.string.error_starting_activity_unknow);
    }

    final EasyTouchService service;
}
