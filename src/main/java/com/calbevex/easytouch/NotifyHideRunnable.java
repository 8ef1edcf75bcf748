package com.calbevex.easytouch;

/**
 * Once the back-to-screen notification is up, the float button goes away.
 */
final class NotifyHideRunnable implements Runnable {
    final EasyTouchService service;

    NotifyHideRunnable(EasyTouchService service) {
        this.service = service;
    }

    public void run() {
        service.hidePanel2(false);
        service.hideFloatButton();
    }
}
