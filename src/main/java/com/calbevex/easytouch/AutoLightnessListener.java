package com.calbevex.easytouch;

import android.widget.CompoundButton;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

/**
 * The automatic brightness check box of the brightness panel.
 */
final class AutoLightnessListener implements CompoundButton.OnCheckedChangeListener {
    final EasyTouchService service;

    AutoLightnessListener(EasyTouchService service) {
        this.service = service;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DeviceSettings.setAutoBrightnessEnabled(service.getApplicationContext(), isChecked);
    }
}
