/*
 * Handles the power-key action for EasyTouchService. If BackKeyLogic.isAccessibilityServiceOn
 * reports EasyTouchAccessibilityService as off, it shows notification 2, logs an analytics event,
 * opens GuideBlankActivity with code 34 and hides the panel. Otherwise it broadcasts the power
 * action to whatever receives it, and three seconds later it may show a rating prompt.
 */
package com.allerex.quicktouch.inland.actions2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.allerex.quicktouch.inland.ui.GuideBlankActivity;
import com.calbevex.easytouch.EasyTouchAccessibilityService;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.HashMap;

/**
 * 管理power按键：未开启辅助服务时引导开启，否则通过广播交给辅助服务处理
 *
 */
public final class PowerKeyLogic {
    private Handler handler;

    private Context appContext;

    public PowerKeyLogic(EasyTouchService service, Handler handler) {
        this.service = service;
        appContext = this.service.getApplicationContext();
        this.handler = handler;
    }

    EasyTouchService service;

    /**
     * Synchronized on this object, so overlapping calls run one after another.
     */
    public synchronized void onPowerKey() {
        if (!BackKeyLogic.isAccessibilityServiceOn(
                service,
                service.getPackageName(),
                EasyTouchAccessibilityService.class.getName()
        )) {
            NotificationHelper.showNotification(service.getApplicationContext(),
                    2);

            MobclickAgent.onEvent(appContext,"noroot_dialog_ok");
            // A failure to launch the guide is only logged, and the panel is still hidden
            // afterwards.
            try {
                GuideBlankActivity.launch(appContext, 34);// 电源键。
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("PowerKeyLogic",e);
            }
            service.hidePanel(false);
            return;
        } else {
            //增加辅助Power功能
            Intent intent = new Intent("com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_POWER");
            // Only the broadcast is sent here; the power handling itself happens in the receiver
            // of this action.
            service.sendBroadcast(intent);

            // Runs on the handler's thread 3000 ms later. When
            // service.fiveStarPrompt.triggerAccessType4() returns true, it broadcasts
            // ACTION_CLOSE_TOUCH and records a pop_praisebox event tagged type back.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (service.fiveStarPrompt.triggerAccessType4()) {
                        Intent intent = new Intent();
                        intent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                        service.sendBroadcast(intent);
                        HashMap<String,String> map = new HashMap<String,String>();
                        map.put("type","back");
                        MobclickAgent.onEvent(service.getApplicationContext(),"pop_praisebox",map);
                    }
                }
            }, 3000);
        }
    }

}
