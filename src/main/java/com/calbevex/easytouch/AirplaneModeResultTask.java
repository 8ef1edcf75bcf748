/*
 * Applies the outcome of the two root commands run by AirplaneModeTask. On success it marks the
 * tile selected to match the requested state; otherwise it warns the user and opens the system
 * airplane settings.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.SystemNavigator;

final class AirplaneModeResultTask implements Runnable {
    final AirplaneModeTask task;
    final int settingResult;
    final int broadcastResult;

    AirplaneModeResultTask(AirplaneModeTask airplaneModeTask, int settingResult, int broadcastResult) {
        this.task = airplaneModeTask;
        this.settingResult = settingResult;
        this.broadcastResult = broadcastResult;
    }

    public final void run() {
        // Both results must be 1. A failed setting write leaves broadcastResult at 0, so that case
        // also takes the failure path.
        if (settingResult == 1 && broadcastResult == 1) {
            this.task.view.setSelected(this.task.enable);
            return;
        }
        EasyTouchService.showToast(this.task.service.getApplicationContext(), R.string.toast_error_root_grant_permission);
        SystemNavigator.openAirplaneSettings(this.task.service.getApplicationContext());
        this.task.service.togglePanel(true);
    }
}
