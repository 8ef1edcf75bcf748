package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.actions.QuickActions;

/**
 * Screenshot: as root when the device has it, otherwise through the media projection screen.
 */
final class ScreenshotTask extends Thread {
    final EasyTouchService service;

    ScreenshotTask(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }
        // without root (code -2) or without the grant (-1) the capture goes through the media projection screen
        if (QuickActions.getInstance().takeScreenshot(service).getInt("code", 0) < 0) {
            service.handler.post(new Runnable() {
                public void run() {
                    ScreenShotBlankActivity.launch(service.getApplicationContext());
                }
            });
        }
    }
}
