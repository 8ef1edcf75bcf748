/*
 * Shows the notification-setting guide dialog through GuideNotificationSettingDialog.showGuide,
 * using the service's application context, each time it runs.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.messagenotification.ui.GuideNotificationSettingDialog;

final class ShowGuideRunnable implements Runnable {

    ShowGuideRunnable(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        GuideNotificationSettingDialog.showGuide(service.getApplicationContext());
    }

    final EasyTouchService service;
}
