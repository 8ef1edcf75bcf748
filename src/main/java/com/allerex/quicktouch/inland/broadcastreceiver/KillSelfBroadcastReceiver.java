/*
 * Listens for the custom kill-myself action and, when it arrives, asks AppExitMonitor to schedule
 * the app's exit; it ignores every other action.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbevex.simpletools.common.util.AppExitMonitor;

public class KillSelfBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.calbevex.intent.action.KILL_MYSELF".equals(action)) {
			AppExitMonitor.scheduleExit();
		}
	}
}
