/*
 * Shows the unknown-error toast for a failed activity start, using the service's static showToast
 * helper.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.R;

final class UnknownErrorToastTask implements Runnable {
    final EasyTouchService service;

    UnknownErrorToastTask(EasyTouchService service) {
        this.service = service;
    }

    public final void run() {
        EasyTouchService.showToast(service.getApplicationContext(), R.string.error_starting_activity_unknow);
    }
}
