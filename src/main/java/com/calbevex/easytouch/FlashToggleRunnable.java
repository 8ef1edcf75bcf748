/*
 * Toggles the flashlight in two stages. On the calling thread it ensures the service holds a
 * DeviceSettings instance, launches GuideBlankActivity first on two device models, and reads the
 * current flash state. The switch itself, the panel refresh and any error toast then run through
 * the service handler.
 */
package com.calbevex.easytouch;

import android.os.Build;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.ui.GuideBlankActivity;
import com.calbevex.simpletools.common.util.Logger;

final class FlashToggleRunnable implements Runnable {
    final EasyTouchService service;

    FlashToggleRunnable(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Filled only when still null, since the posted code below dereferences service.settings.
        if (service.settings == null) {
            service.settings = DeviceSettings.getInstance();
        }
        // Matched on the exact Build.MODEL string; if the activity launch fails, the failure is
        // only printed and the toggle still goes ahead.
        if ("OPPO R9tm".equals(Build.MODEL) || "MX4".equals(Build.MODEL)) {
            try {
                GuideBlankActivity.launch(service.getApplicationContext(), -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Read before posting, so the posted code sets the opposite of the state seen here.
        final boolean flashOn = service.settings.isFlashOn();
        service.handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    service.settings.setFlashEnabled(service.getApplicationContext(), !flashOn);
                    service.panelAdapter.notifyDataSetChanged(); // the flashlight item shows the new state
                    // When the device reports no flash feature, the service's flash state is
                    // refreshed after the switch.
                    if (!DeviceSettings.hasFlashFeature(service.getApplicationContext())) {
                        EasyTouchService.refreshFlashState(service);
                    }
                } catch (Exception exception) {
                    // Any exception from the switch or refresh shows the no-flashlight toast and
                    // is logged.
                    Toast.makeText(service.getApplicationContext(), service.getApplicationContext().getResources().getString(R.string.toast_str_noflashlight), Toast.LENGTH_SHORT).show();
                    Logger.logException(service.TAG, exception);
                }
            }
        });
    }
}
