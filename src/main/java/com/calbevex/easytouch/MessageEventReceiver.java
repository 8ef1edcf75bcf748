/*
 * Broadcast receiver for the three actions that filter() registers; onReceive branches on the
 * action. A captured notification is stored in the service's static messageList and
 * currentMessage, then shown in a MessagePopup beside the float button; the popup is created on
 * first use and reused for later broadcasts. The push-file action starts a PushMessageTask with
 * six string extras. The mascot action builds a PromotionDialog from the JSON stored under
 * "mascot_json".
 */
package com.calbevex.easytouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.bean.PopupWindow2;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.allerex.quicktouch.inland.cache.PushMessageTask;
import com.allerex.quicktouch.inland.messagenotification.ui.MessagePopup;
import com.allerex.quicktouch.inland.ui.PromotionDialog;
import com.calbevex.simpletools.common.pref.PrefUtils;

/**
 * The service's message broadcasts: a notification captured from a chosen app is kept in
 * messageList and shown in the bubble beside the button; a mascot push message first has its
 * pictures downloaded (the alarm PopupWindow2 sets), then shows its promotion popup.
 */
final class MessageEventReceiver extends BroadcastReceiver {
    static final String ACTION_CAPTURE_NOTIFICATION = "com.allerex.quicktouch.inland.action_capture_notification";

    final EasyTouchService service;
    MessagePopup messagePopup;

    MessageEventReceiver(EasyTouchService service) {
        this.service = service;
    }

    /**
     * Each action added here needs a branch in onReceive; an action with no branch would be
     * received and then ignored.
     */
    static IntentFilter filter() {
        IntentFilter filter = new IntentFilter(ACTION_CAPTURE_NOTIFICATION);
        filter.addAction(EasyTouchService.ACTION_DOWNLOAD_PUSH_FILE);
        filter.addAction(EasyTouchService.ACTION_ADD_MASCOT_NOTIFICATION);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CAPTURE_NOTIFICATION.equals(action)) {
            EasyTouchMessage message = intent.getParcelableExtra("easytouchMessage");
            // A broadcast without the parcel extra is dropped before anything is stored.
            if (message == null) {
                return;
            }
            // The message is stored before the visibility check, so it reaches the list even when
            // no bubble can be shown.
            EasyTouchService.messageList.add(message);
            EasyTouchService.currentMessage = message;
            // The bubble needs the button on screen to point at
            if (service.floatButton == null || !service.floatButton.isShown()) {
                return;
            }
            if (messagePopup == null) {
                messagePopup = new MessagePopup(service);
            }
            WindowManager.LayoutParams button = (WindowManager.LayoutParams) service.floatButton.getLayoutParams();
            // The bubble side comes from the button's x against half of the first value
            // DisplayUtils.getScreenSize returns: with 1080 there, x 300 < 540 gives left true and
            // x 800 gives false.
            boolean left = button.x < DisplayUtils.getScreenSize(service)[0] / 2;
            messagePopup.show(left, button.x, button.y, button.width, message);
        } else if (EasyTouchService.ACTION_DOWNLOAD_PUSH_FILE.equals(action)) {
            // Extras are read by name, and any that are missing reach PushMessageTask as null.
            new PushMessageTask(service, intent.getStringExtra("imgUrl"), intent.getStringExtra("startGifUrl"),
                    intent.getStringExtra("endGifUrl"), intent.getStringExtra("imgFilename"),
                    intent.getStringExtra("startGifFile"), intent.getStringExtra("endGifFile")).start();
        } else if (EasyTouchService.ACTION_ADD_MASCOT_NOTIFICATION.equals(action)) {
            new PromotionDialog(service, new PopupWindow2(service, PrefUtils.getString("mascot_json", ""))).show();
        }
    }
}
