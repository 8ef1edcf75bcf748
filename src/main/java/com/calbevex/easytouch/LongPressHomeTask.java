package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.actions2.BackKeyLogic;
import com.allerex.quicktouch.inland.actions2.RecentsRunnable;

/**
 * Long press on home: opens the system recent apps through the accessibility service.
 */
final class LongPressHomeTask implements Runnable {
    final EasyTouchService service;

    LongPressHomeTask(EasyTouchService service) {
        this.service = service;
    }

    public void run() {
        new RecentsRunnable(new BackKeyLogic(service, service.handler)).run();
    }
}
