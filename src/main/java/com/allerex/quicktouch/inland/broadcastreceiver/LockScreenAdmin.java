/*
 * A device admin receiver that passes each broadcast to DeviceAdminReceiver's default handling
 * without adding any behavior.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenAdmin extends DeviceAdminReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
