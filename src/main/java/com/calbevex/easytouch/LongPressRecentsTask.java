package com.calbevex.easytouch;

/**
 * Long press on lock screen: opens the system recent apps.
 */
final class LongPressRecentsTask extends Thread {
    final EasyTouchService service;

    LongPressRecentsTask(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.post(new LongPressHomeTask(service));
    }
}
