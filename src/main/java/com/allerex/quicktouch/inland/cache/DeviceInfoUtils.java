/*
 * Reads the app's version code and name and the device's Android ID, and returns "none" when a
 * value is null or empty. Also clears a stored uninstall flag in a private preferences file.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceInfoUtils {

	private static final String TAG = DeviceInfoUtils.class.getSimpleName();

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so lookup failures and blank values both
	 * become "none".
	 */
	private static String valueOrNone(String value) {
		return TextUtils.isEmpty(value) ? "none" : value;
	}

	public static String getVersionCode(Context context) {
		String versionCode = null;
		try {
			versionCode = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return valueOrNone(versionCode);
	}

	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return valueOrNone(versionName);
	}

	public static String getAndroidId(Context context) {
		String androidid = null;
		try {
			// Settings.System is queried with the Secure ANDROID_ID key. Any exception leaves the
			// value null, which then becomes "none".
			androidid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return valueOrNone(androidid);
	}

	/**
	 * commit writes synchronously, so the flag is stored before this method returns.
	 */
	public static void clearUninstallFlag(final Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("DeviceSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("showUninstall", false);
		editor.commit();
	}

}
