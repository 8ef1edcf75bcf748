/*
 * Seek bar listener that turns user drags into a screen brightness write, shifting the bar value
 * up by 10; progress changes made by code are ignored.
 */
package com.calbevex.easytouch;

import android.widget.SeekBar;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

/**
 * The brightness bar of the brightness panel: its 0 to 245 stand for brightness 10 to 255.
 */
final class LightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EasyTouchService service;

    LightnessSeekListener(EasyTouchService service) {
        this.service = service;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress 0 writes 10 and progress 245 writes 255, so the bar can never set a
            // brightness below 10.
            DeviceSettings.setScreenBrightness(service.getApplicationContext(), progress + 10);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
