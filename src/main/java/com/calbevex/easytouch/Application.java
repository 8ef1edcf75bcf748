/*
 * Publishes itself as a static instance in every process and points PrefUtils at the files
 * directory. It then looks itself up in the running-process list to tell the main process from the
 * one named package + ".service", and records the answer in bindingDisabled. That flag decides
 * whether the bind and unbind helpers act, and whether preferences are imported, the native
 * library is loaded, and NewsSDK and AKAD are set up. When DeviceSettings reports the touch
 * feature enabled, it starts and binds EasyTouchService, gated per device family on permissions
 * and on the guide having been shown. It also forwards orientation readings to registered
 * callbacks.
 */
package com.calbevex.easytouch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.ak.android.shell.AKAD;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.cache.OverlayPermission;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.qihoo360.newssdk.NewsSDK;
import com.calbevex.simpletools.common.BaseApplication;
import com.calbevex.simpletools.common.pref.PrefFile;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.AppExitMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Application extends BaseApplication {

	@SuppressWarnings("unused")
	private static final String TAG = Application.class.getSimpleName();

	/**
	 * Receives each reading the OrientationListener gets, in the order the callbacks were added.
	 */
	public interface OrientationCallback {
		public void onOrientationChanged2(int orientation);
	}

	public final class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// The latest reading is stored before any callback runs, so a callback that reads
			// orientation sees the current value. Readings are degrees from 0 to 359, or
			// ORIENTATION_UNKNOWN (-1) when the device lies flat.
			Application.this.orientation = orientation;
			for (Iterator<OrientationCallback> it = orientationCallbacks.iterator(); it.hasNext();) {
				OrientationCallback callback = it.next();
				callback.onOrientationChanged2(orientation);
			}
		}

	}

	/**
	 * addOrientationCallback only appends. Nothing here removes a callback, and a callback added
	 * twice is called twice per reading.
	 */
	public ArrayList<OrientationCallback> orientationCallbacks = new ArrayList<OrientationCallback>();
	/**
	 * Holds -1 until the first reading arrives, the same value as
	 * OrientationEventListener.ORIENTATION_UNKNOWN.
	 */
	public int orientation = -1;

	public void addOrientationCallback(OrientationCallback callback) {
		orientationCallbacks.add(callback);
	}

	private OrientationListener orientationListener;

	/**
	 * The listener object is kept so a later enable reuses it. This does nothing before the first
	 * enable.
	 */
	public void disableOrientationListener() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	public void enableOrientationListener() {
		if (orientationListener == null) {
			// Built lazily with the application context, so the listener holds no activity.
			orientationListener = new OrientationListener(getApplicationContext());
		}
		orientationListener.enable();
	}

	private static Application instance;

	/**
	 * Null until onCreate has run in the current process.
	 */
	public static Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Application.instance = this;
		PrefUtils.prefFilePath = getFilesDir().getAbsolutePath();
		String mainProcessName = getApplicationContext().getPackageName();
		String serviceProcessName = getApplicationContext().getPackageName() + ".service";
		int pid = android.os.Process.myPid();
		// Stays empty if this pid is not in the list, and bindingDisabled then keeps its prior
		// value.
		String processName = "";
		ActivityManager activityManager = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			if (processes != null) {
				int size = processes.size();
				for (int index = 0; index < size; index++) {
					ActivityManager.RunningAppProcessInfo processInfo = processes.get(index);
					if (processInfo != null) {
						if (processInfo.pid == pid) {
							processName = processInfo.processName;

							// For package p, process p leaves binding on and process p.service
							// turns it off. Any other process name changes nothing.
							if (processName.equals(mainProcessName)) {
								bindingDisabled = false;
							} else if (processName.equals(serviceProcessName)) {
								bindingDisabled = true;
							}
						}
					}
				}
			}
		}
		// Only the service process sets up PrefFile in the files directory and calls
		// importSharedPrefs.
		if (bindingDisabled) {
			PrefFile.getInstance(getApplicationContext().getFilesDir().getAbsolutePath());
			PrefFile.importSharedPrefs(getApplicationContext());
		}

		DeviceSettings.getInstance().isSupported();
		if (DeviceSettings.getInstance().isAssistantTouchEnabled()) {
			String emuiSystem = VendorSettingsHelper.getEmuiVersion();
			boolean isEmui3Xx = false;
			// The version check is a string comparison: a "_3.1" or "_4.0" suffix passes, while
			// "_2.3" fails because '2' sorts before '3'.
			if (!TextUtils.isEmpty(emuiSystem)
					&& emuiSystem.startsWith("EmotionUI_")
					&& ("EmotionUI_3.0".compareTo(emuiSystem) <= 0)) {
				isEmui3Xx = true;
			}
			// Builds matched here need VendorSettingsHelper.isBackgroundAllowed, while every other
			// build needs overlay permission instead. Either way, the guide must already have been
			// shown.
			if (((emuiSystem != null) && (isEmui3Xx || "EMUI2.3".equalsIgnoreCase(emuiSystem)))
					|| VendorSettingsHelper.isXiaomi()) {
				if (VendorSettingsHelper.isBackgroundAllowed(getApplicationContext())
						&& DeviceSettings.getInstance().hasShownGuide(Application.this)) {
					startService(new Intent(getApplicationContext(), EasyTouchService.class));
					Application.bindEasyTouchService(getApplicationContext());
				}
			} else {
				// Any exception from the permission check or from starting the service is
				// swallowed, and the service is then left unstarted.
				try {
					boolean hasOverlayPermission = OverlayPermission.canDrawOverlays(this);
					if (DeviceSettings.getInstance().hasShownGuide(Application.this) && hasOverlayPermission) {
						// On this one brand and model, EXIT_PROCESS is broadcast first, and the
						// service is started and bound 50 ms later through a Handler on the main
						// thread.
						if ("samsung".equalsIgnoreCase(Build.BRAND) && "SM-G9006V".equalsIgnoreCase(Build.MODEL)) {
							sendBroadcast(new Intent("com.allerex.quicktouch.inland.EXIT_PROCESS"));
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									startService(new Intent(getApplicationContext(), EasyTouchService.class));
									Application.bindEasyTouchService(getApplicationContext());
								}
							}, 50);
						} else {
							startService(new Intent(getApplicationContext(), EasyTouchService.class));
							Application.bindEasyTouchService(getApplicationContext());
						}
					}
				} catch (Exception e) {
				}
			}
		}
		AppExitMonitor.setApplication(this);

		com.rey.material.app.ThemeManager.init(this, 1, 0, null);
		// Only the service process loads the native et_option library and initialises the news and
		// ad SDKs.
		if (bindingDisabled) {
			System.loadLibrary("et_option");
		}
		if (bindingDisabled) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_IS_DEBUG", false);
			bundle.putBoolean("KEY_IS_SUPPORT_FOCUS", false);
			NewsSDK.init(this, bundle);

			try {
				AKAD.initSdk(this, true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The same policy and ad layout is registered for third arguments 0, 1 and 2. Each ad
			// array has ten positions, like the policy array, with null where there is no
			// AdSpaceInfo.
			NewsSDK.setLocalPolicy(1, 1, 0, "youlike",
					new int[] { 1, 3, 1, 3, 1, 3, 1, 3, 1, 1 });
			NewsSDK.setLocalMvAdInfos(1, 1, 0, "youlike", new NewsSDK.AdSpaceInfo[] {
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					null });

			NewsSDK.setLocalPolicy(1, 1, 1, "youlike",
					new int[] { 1, 3, 1, 3, 1, 3, 1, 3, 1, 1 });
			NewsSDK.setLocalMvAdInfos(1, 1, 1, "youlike", new NewsSDK.AdSpaceInfo[] {
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					null });

			NewsSDK.setLocalPolicy(1, 1, 2, "youlike",
					new int[] { 1, 3, 1, 3, 1, 3, 1, 3, 1, 1 });
			NewsSDK.setLocalMvAdInfos(1, 1, 2, "youlike", new NewsSDK.AdSpaceInfo[] {
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					new NewsSDK.AdSpaceInfo("YOUR_AD_SPACE_ID", new int[] { 1701 }),
					null,
					null });
		}
	}

	/**
	 * Does nothing in the service process. BIND_AUTO_CREATE would create the service if it were
	 * not running, but onCreate starts it explicitly first, so it outlives an unbind.
	 */
	public static void bindEasyTouchService(android.content.Context context) {
		if (!bindingDisabled) {
			Intent intent = new Intent(context, EasyTouchService.class);
			intent.putExtra("com.allerex.quicktouch.inland", 0);
			context.bindService(intent, Application.serviceConnection, android.content.Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Skipped in the service process and when no connection exists. The platform throws
	 * IllegalArgumentException when asked to unbind a connection that is not bound.
	 */
	public static void unbindEasyTouchService(android.content.Context context) {
		if (!bindingDisabled && Application.serviceConnection != null) {
			context.unbindService(Application.serviceConnection);
		}
	}
}
