package com.calbevex.easytouch;

/**
 * One-off start work off the main thread: moves old panel entries to their new form.
 */
final class InitTask extends Thread {
    final EasyTouchService service;

    InitTask(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        new PanelMigrationTask(service).run();
    }
}
