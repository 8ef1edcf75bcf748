/*
 * Handles system broadcasts: it records boot and shutdown, and it starts and binds
 * EasyTouchService when assistive touch is enabled. Every broadcast, whatever its action, first
 * starts a background thread that uploads the stored registration id at most once per throttle
 * window. After that, boot clears the reboot flag and shutdown sets it. Connectivity changes, and
 * any other action while the feature is on, start and bind the service, but only once the guide
 * has been shown.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.allerex.quicktouch.inland.cache.ThrottleHelper;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.simpletools.common.util.ChannelUtils;
import com.calbevex.simpletools.common.util.DeviceUtils;

public class EasyTouchBroadcastReceiver extends BroadcastReceiver {
	private static final String tag = EasyTouchBroadcastReceiver.class.getSimpleName();
	private String tokenKey = "token";



	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();

		// send token, at most once every two days
		new Thread() {
			@Override
			public final void run() {
				// The window is 2*24*60*60*1000 = 172,800,000 ms, which fits in an int. The
				// timestamp is saved only after an upload while connected, so a broadcast that
				// arrives offline leaves the window open for the next one.
				if (ThrottleHelper.isIntervalElapsed("sendtoken", 2 * 24 * 60 * 60 * 1000, System.currentTimeMillis())) {
					if (DeviceUtils.isNetworkConnected(context)) {
						// The id comes from the "regid" key in ClientMainActivity's private
						// preferences; an empty string is sent when none is stored.
						ThemeManager.getInstance().uploadGcmRegId(context, context.getSharedPreferences(ClientMainActivity.class.getSimpleName(), Context.MODE_PRIVATE).getString("regid", ""));
						ThrottleHelper.saveTimestamp("sendtoken");
					}
				}
			}
		}.start();

		DeviceSettings.getInstance();
		// This check stands outside the chain below, so a boot broadcast records the flag and then
		// still reaches the assistive-touch branch.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			DeviceSettings.setRebootReceived(context, false);
		}
		if (Intent.ACTION_SHUTDOWN.equals(action)) {
			DeviceSettings.setRebootReceived(context, true);
		}
		else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && DeviceSettings.isAssistantTouchEnabled()) {
			DeviceSettings.getInstance();
			// On a connectivity change the service starts only after the guide has been shown, and
			// the channel is fetched only while a network is up.
			if (DeviceSettings.hasShownGuide(context)) {
				context.startService(new Intent(context, EasyTouchService.class));
				Application.bindEasyTouchService(context.getApplicationContext());
			}
			if (DeviceUtils.isNetworkConnected(context)) {
				ChannelUtils.getChannel(context);
			}

		}
		else if (DeviceSettings.isAssistantTouchEnabled()) {
			DeviceSettings.isSupported();
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) { // check Boot Completed
				// At boot, if the service is already reported running, its services are restarted;
				// otherwise the service is started and bound when the guide has been shown.
				if (EasyTouchService.isServiceRunning(context, EasyTouchService.class.getName())) {
					SystemNavigator.restartServices(context.getApplicationContext());
				}
				else {
					DeviceSettings.getInstance();
					if (DeviceSettings.hasShownGuide(context)) {
						context.startService(new Intent(context, EasyTouchService.class));
						Application.bindEasyTouchService(context.getApplicationContext());
					}
				}
			}
			else { // 启动服务
				// Any action not matched above starts and binds the service once the guide has
				// been shown, as long as the feature is enabled.
				DeviceSettings.getInstance();
				if (DeviceSettings.hasShownGuide(context)) {
					context.startService(new Intent(context, EasyTouchService.class));
					Application.bindEasyTouchService(context.getApplicationContext());
				}
			}

		}
		else if (DeviceSettings.isAssistantTouchEnabled() && !action.equals(Intent.ACTION_BOOT_COMPLETED)) { // 启动服务
			DeviceSettings.getInstance();
			if (DeviceSettings.hasShownGuide(context)) {
				context.startService(new Intent(context, EasyTouchService.class));
				Application.bindEasyTouchService(context.getApplicationContext());
			}
		}

	}

}
