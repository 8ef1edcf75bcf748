package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.actions2.BackKeyLogic;

/**
 * Back key of the panel, through the accessibility service (or root where that is the path).
 */
final class BackKeyTask extends Thread {
    final EasyTouchService service;

    BackKeyTask(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.post(new Runnable() {
            public void run() {
                new BackKeyLogic(service, service.handler).performBackKey(false, false, 0);
            }
        });
    }
}
