/*
 * Seek bar listener that maps the bar's step index to a screen-off timeout in milliseconds and
 * writes it when the user drags.
 */
package com.calbevex.easytouch;

import android.widget.SeekBar;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

/**
 * The screen timeout bar: its 7 steps are 15 s, 30 s, 1, 2, 5, 10 and 30 minutes.
 */
final class TimeoutSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Index to milliseconds: step 3 is 120000 ms, which is 2 minutes, and step 6 is 1800000 ms,
     * which is 30 minutes.
     */
    static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
    final EasyTouchService service;

    TimeoutSeekListener(EasyTouchService service) {
        this.service = service;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Steps outside 0 to 6 are ignored, so a bar with a larger maximum writes nothing past the
        // last entry.
        if (fromUser && progress >= 0 && progress < TIMEOUTS.length) {
            DeviceSettings.setScreenOffTimeout(service.getApplicationContext(), TIMEOUTS[progress]);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
