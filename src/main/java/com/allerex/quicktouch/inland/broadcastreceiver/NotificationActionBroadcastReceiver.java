/*
 * Shows a short toast for any broadcast it receives; the toast text is always the literal
 * item-click action string, whatever the intent contains.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NotificationActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "com.calbevex.intent.action.ITEM_CLICK", Toast.LENGTH_SHORT).show();
    }

}
