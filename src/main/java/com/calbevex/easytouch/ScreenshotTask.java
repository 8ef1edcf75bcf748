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
        service.handler.postDelayed(new Runnable() {
            public void run() {
                if (QuickActions.getInstance().takeScreenshot(service) == null) {
                    ScreenShotBlankActivity.launch(service.getApplicationContext());
                }
            }
        }, 300);
    }
}
