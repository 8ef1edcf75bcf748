package com.calbevex.easytouch;

/**
 * Rebuilds the foreground notification off the main thread and posts it from the service handler.
 */
final class ForegroundRefreshThread extends Thread {
    final EasyTouchService service;

    ForegroundRefreshThread(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.post(new Runnable() {
            public void run() {
                EasyTouchService.refreshForegroundNotification(service);
            }
        });
    }
}
