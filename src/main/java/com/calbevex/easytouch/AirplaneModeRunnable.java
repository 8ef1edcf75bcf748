/*
 * Switches airplane mode with two root shell commands: it writes the global setting first and then
 * broadcasts the change. The outcome is handled through the service handler. Both commands must
 * return 1 for the toggle view's selected state to follow the request. Otherwise the user gets a
 * root-permission toast, the system airplane settings screen opens and the panel hides.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.cache.SystemNavigator;

final class AirplaneModeRunnable implements Runnable {
    final boolean enable;
    final View view;
    final EasyTouchService service;

    AirplaneModeRunnable(EasyTouchService service, boolean enable, View view) {
        this.service = service;
        this.enable = enable;
        this.view = view;
    }

    @Override
    public final void run() {
        // The broadcast runs only when the setting write returned 1. For example, enabling with a
        // write result of 0 leaves i and i1 at 0, so the error branch runs. Disabling with write 1
        // and broadcast 0 gives flag 1 and f1 0, which is also an error.
        int i = 1;
        int i1 = 0;
        if (enable) {
            int k = QuickActions.getInstance().runRootCommand("settings put global airplane_mode_on 1 ");
            if (k == i) {
                i1 = QuickActions.getInstance().runRootCommand("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state true");
            }
            i = k;
        } else {
            i1 = QuickActions.getInstance().runRootCommand("settings put global airplane_mode_on 0");
            if (i1 == i) {
                i1 = QuickActions.getInstance().runRootCommand("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state false");
            } else {
                i = i1;
            }
        }
        // Copied into final locals so the posted Runnable can capture them.
        final int flag = i;
        final int f1 = i1;
        service.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (flag == 1 && f1 == 1) {
                    view.setSelected(enable);
                } else {
                    EasyTouchService.showToast(service.getApplicationContext(), R.string.toast_error_root_grant_permission);
                    SystemNavigator.openAirplaneSettings(service.getApplicationContext());
                    service.hidePanel(true);
                }
            }

        });
    }
}
