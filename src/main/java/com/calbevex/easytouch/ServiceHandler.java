package com.calbevex.easytouch;

import android.os.Handler;
import android.os.Message;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

/**
 * Messages of the service: 8 fades the idle float button to the alpha setting, 13 closes a panel
 * nobody touched for a while, 104 is a keyboard or full-screen change the immersive overlay saw.
 */
final class ServiceHandler extends Handler {
    final EasyTouchService service;

    ServiceHandler(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                if (service.floatButton != null) {
                    service.floatButton.setAlpha(Math.max(DeviceSettings.getAlpha(), 51) / 255f);
                }
                break;
            case 13:
                service.hidePanel(true);
                break;
            case 104:
                service.onImmersiveChanged(msg.arg1, msg.arg2);
                break;
        }
    }
}
