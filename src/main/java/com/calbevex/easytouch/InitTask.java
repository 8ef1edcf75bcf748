package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.actions.QuickActions;

/**
 * One-off start work off the main thread: fills the contact panel entries.
 */
final class InitTask extends Thread {
    final EasyTouchService service;

    InitTask(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        QuickActions.initContactPanel(service.getApplicationContext());
    }
}
