package com.calbevex.easytouch;

/**
 * Gesture "back": sends the back key from a worker thread, as the panel's back item does.
 */
final class ButtonActionThread extends Thread {
    final EasyTouchService service;

    ButtonActionThread(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.post(new Runnable() {
            public void run() {
                service.performPanelAction(null, 6);
            }
        });
    }
}
