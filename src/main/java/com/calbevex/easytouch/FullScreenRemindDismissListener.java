/*
 * Handles the full-screen hide reminder dialog being dismissed. Only when DeviceSettings reports
 * full-screen hide action 1 does it act. It then shows the service notification with true and
 * afterwards calls EasyTouchService.hideForFullScreen, in that order.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.ui.FullScreenHideRemindDialog;

final class FullScreenRemindDismissListener implements FullScreenHideRemindDialog.DismissListener {

    FullScreenRemindDismissListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void onDismiss() {
        DeviceSettings.getInstance();
        if (DeviceSettings.getFullScreenHideAction() == 1) {
            service.showNotification(true);
            EasyTouchService.hideForFullScreen(service);
        } else {
            DeviceSettings.getInstance();
            DeviceSettings.getFullScreenHideAction();
        }
    }

    final EasyTouchService service;
}
