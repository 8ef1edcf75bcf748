/*
 * Turns airplane mode on or off through root shell commands: it writes the global setting first,
 * then broadcasts the change. Both results go to AirplaneModeResultTask, which is posted to the
 * service's handler so the view is updated there.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.allerex.quicktouch.inland.actions.QuickActions;

final class AirplaneModeTask implements Runnable {
    final EasyTouchService service;
    final boolean enable;
    final View view;

    AirplaneModeTask(EasyTouchService service, boolean enable, View view) {
        this.service = service;
        this.enable = enable;
        this.view = view;
    }

    public final void run() {
        int settingResult;
        // Starts at 0 so that when the setting write fails and no broadcast is sent, the result
        // task still sees a failure.
        int broadcastResult = 0;
        if (enable) {
            QuickActions.getInstance();
            settingResult = QuickActions.runRootCommand("settings put global airplane_mode_on 1 ");
            // The broadcast is sent only after the setting write returns 1, so the announced state
            // never runs ahead of the stored one.
            if (settingResult == 1) {
                QuickActions.getInstance();
                broadcastResult = QuickActions.runRootCommand("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state true");
            }
        } else {
            QuickActions.getInstance();
            settingResult = QuickActions.runRootCommand("settings put global airplane_mode_on 0");
            if (settingResult == 1) {
                QuickActions.getInstance();
                broadcastResult = QuickActions.runRootCommand("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state false");
            }
        }
        service.handler.post(new AirplaneModeResultTask(this, settingResult, broadcastResult));
    }
}
