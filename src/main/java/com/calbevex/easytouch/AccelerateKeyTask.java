package com.calbevex.easytouch;

/**
 * Clean memory: frees what it can on a worker thread, then shows the amount freed.
 */
final class AccelerateKeyTask extends Thread {
    final EasyTouchService service;

    AccelerateKeyTask(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        new CacheCleanThread(service).run();
        service.handler.postDelayed(new Runnable() {
            public void run() {
                service.showCleanResult();
            }
        }, 500);
    }
}
