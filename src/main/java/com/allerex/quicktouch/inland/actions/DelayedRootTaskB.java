/*
 * Hides the floating panel and float button, then injects a power-plus-volume-down key sequence
 * through the root key executor. The keys are sent through QuickActions.sendInputCommand with "2"
 * as the command name, 200 ms after the hide so the overlays are gone first. The float button is
 * shown again by broadcast after 3 s, sooner than the 5 s used with the home key. Both delayed
 * steps run on service.handler.
 */
package com.allerex.quicktouch.inland.actions;

import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.calbevex.easytouch.EasyTouchService;

import java.util.HashMap;

public final class DelayedRootTaskB implements Runnable {

    final QuickActions quickActions;
    final EasyTouchService service;

    public DelayedRootTaskB(QuickActions quickActions, EasyTouchService service) {
        this.quickActions = quickActions;
        this.service = service;
    }

    @Override
    public final void run() {
        service.hidePanel2(false);
        service.hideFloatButton();
        service.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                int result = quickActions.sendInputCommand(
                        service,
                        "2",
                        KeyEvent.KEYCODE_POWER,
                        KeyEvent.KEYCODE_VOLUME_DOWN
                );
                // A result of 1 means the exec call returned; only then is the prompt trigger
                // asked, and the analytics event is logged only when it answers true.
                if (result == 1) {
                    if (service.fiveStarPrompt.triggerKeyType3("root_sreenshot")) {
                        HashMap<String, String> event = new HashMap<String, String>();
                        event.put("type", "rootscreenshots");
                        MobclickAgent.onEvent(service.getApplicationContext(), "pop_praisebox", event);
                    }
                }

            }
        }, 200);
        service.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                service.sendShowFloatButtonBroadcast();
            }
        }, 3000);
    }

}
