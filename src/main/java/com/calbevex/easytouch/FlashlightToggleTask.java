/*
 * Toggles the flashlight. It reads the current flash state on whatever thread runs the task, then
 * posts the switch to the opposite state onto the service's handler.
 */
package com.calbevex.easytouch;

import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

final class FlashlightToggleTask implements Runnable {
    final EasyTouchService service;

    FlashlightToggleTask(EasyTouchService service) {
        this.service = service;
    }

    public final void run() {
        // DeviceSettings is fetched lazily and kept on the service, so later runs reuse the same
        // helper.
        if (service.settingsHelper == null) {
            service.settingsHelper = DeviceSettings.getInstance();
        }
        // Captured as a final local so the posted Runnable switches to the inverse of the state
        // read here.
        final boolean flashOn = service.settingsHelper.isFlashOn();
        service.handler.post(new Runnable() {
            public final void run() {
                try {
                    // false when the device has no flash: the panel shows the real state again
                    if (!service.settingsHelper.setFlashEnabled(service.getApplicationContext(), !flashOn)) {
                        EasyTouchService.onFlashlightStateChanged(service);
                    }
                } catch (Exception e) {
                    // Any exception while switching is reported as a short toast (duration 0 is
                    // Toast.LENGTH_SHORT) saying no flashlight is available.
                    Toast.makeText(service.getApplicationContext(), service.getApplicationContext().getResources().getString(R.string.toast_str_noflashlight), 0).show();
                }
            }
        });
    }
}
