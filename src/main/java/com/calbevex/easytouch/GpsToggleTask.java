/*
 * Turns GPS on or off through a root command that adds or removes gps in the secure
 * location_providers_allowed setting. The result is posted to the service's handler, which updates
 * the tile or, on failure, sends the user to location settings.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.cache.SystemNavigator;

final class GpsToggleTask implements Runnable {
    final EasyTouchService service;
    final boolean enable;
    final View view;

    GpsToggleTask(EasyTouchService service, boolean enable, View view) {
        this.service = service;
        this.enable = enable;
        this.view = view;
    }

    public final void run() {
        int result;
        if (enable) {
            QuickActions.getInstance();
            result = QuickActions.runRootCommand("settings put secure location_providers_allowed +gps");
        } else {
            QuickActions.getInstance();
            result = QuickActions.runRootCommand("settings put secure location_providers_allowed -gps");
        }
        // Copied into a final local so the posted anonymous Runnable can capture it.
        final int finalResult = result;
        service.handler.post(new Runnable() {
            public final void run() {
                // Only 1 counts as success. Any other value shows the root-permission toast, opens
                // the location settings and calls togglePanel(true).
                if (finalResult == 1) {
                    view.setSelected(enable);
                    return;
                }
                EasyTouchService.showToast(service.getApplicationContext(), R.string.toast_error_root_grant_permission);
                SystemNavigator.openLocationSettings(service.getApplicationContext());
                service.togglePanel(true);
            }
        });
    }
}
