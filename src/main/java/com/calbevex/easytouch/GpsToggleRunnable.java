/*
 * Turns GPS on or off by adding or removing gps in the secure location_providers_allowed setting
 * through a root command. A result of 1 marks the toggle view selected to match the request. Any
 * other result shows a root-permission toast, opens location settings and hides the panel, all
 * posted through the service handler.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.cache.SystemNavigator;

final class GpsToggleRunnable implements Runnable {
    final boolean enable;
    final View view;
    final EasyTouchService service;

    GpsToggleRunnable(EasyTouchService service, boolean enable, View view) {
        this.service = service;
        this.enable = enable;
        this.view = view;
    }

    @Override
    public final void run() {
        // The + or - prefix adds or removes gps in the provider list instead of replacing the
        // whole list.
        int result;
        if (enable) {
            result = QuickActions.getInstance().runRootCommand("settings put secure location_providers_allowed +gps");
        } else {
            result = QuickActions.getInstance().runRootCommand("settings put secure location_providers_allowed -gps");
        }
        final int f1 = result;
        service.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (f1 == 1) {
                    view.setSelected(enable);
                } else {
                    EasyTouchService.showToast(service.getApplicationContext(), R.string.toast_error_root_grant_permission);
                    SystemNavigator.openLocationSettings(service.getApplicationContext());
                    service.hidePanel(true);
                }
            }

        });
    }
}
