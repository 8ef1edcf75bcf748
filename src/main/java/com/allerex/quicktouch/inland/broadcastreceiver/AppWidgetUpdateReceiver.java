/*
 * Receives broadcasts meant for app widget updates but does nothing with them, because onReceive
 * is empty.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppWidgetUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
