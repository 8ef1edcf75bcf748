/*
 * Worker thread that asks QuickActions to send the menu key code. When the returned result is
 * anything but 1, it posts a toast to the service handler, so the toast is shown on that handler's
 * thread and not on this worker.
 */
package com.calbevex.easytouch;

import android.view.KeyEvent;
import com.allerex.quicktouch.inland.actions.QuickActions;

/**
 * Menu key: injected as root; without root a toast says root is needed.
 */
final class MenuKeyTask extends Thread {
    final EasyTouchService service;

    MenuKeyTask(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        final int result = QuickActions.getInstance().sendInputCode(service, "admob.jar", KeyEvent.KEYCODE_MENU);
        // Only a result of exactly 1 counts as success; every other value, of either sign, brings
        // up the root toast.
        if (result != 1) {
            service.handler.post(new Runnable() {
                public void run() {
                    EasyTouchService.showToast(service.getApplicationContext(), com.allerex.quicktouch.inland.R.string.toast_error_root_not_has_root);
                }
            });
        }
    }
}
