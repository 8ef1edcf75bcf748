/*
 * Activity with no layout that asks the user to make LockScreenAdmin a device administrator, then
 * locks the screen. onCreate opens the system add-admin screen with an explanation string.
 * onActivityResult checks whether the admin is now active and, if so, calls lockNow, using a
 * device-specific path that disables the keyguard around the call. A SecurityException during
 * locking opens the system device-admin settings, then tries removeActiveAdmin followed by another
 * lockNow. onActivityResult finishes the activity in every case.
 */
package com.calbevex.easytouch;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.broadcastreceiver.LockScreenAdmin;
import com.calbevex.simpletools.common.util.Logger;

/**
 * 带界面的DeviceAdmin
 */
public class DeviceAdminAddActivity extends Activity {
	private static final String TAG = DeviceAdminAddActivity.class.getSimpleName();

	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComponentName demoDeviceAdmin = new ComponentName(getPackageName(), LockScreenAdmin.class.getName());
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard lock uses the package name as its tag and is only used on the
		// device-specific path below.
		keyguardLock = keyguardManager.newKeyguardLock(getPackageName());
		try {
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					getString(R.string.explain_cant_uninstall_4));
			// Request code 1 is not checked when the result comes back; any result leads to the
			// admin check.
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getString(R.string.error_open_device_admin), Toast.LENGTH_LONG)
					.show();
			Logger.logException(TAG, e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mDeviceAdmin = new ComponentName(getPackageName(), LockScreenAdmin.class.getName());
		// If the user cancels the add-admin screen, the admin stays inactive, nothing is locked,
		// and the activity just finishes.
		if (mDevicePolicyManager.isAdminActive(mDeviceAdmin) && mDevicePolicyManager.isAdminActive(mDeviceAdmin)) {
			try {
				String model = android.os.Build.MODEL;
				String brand = android.os.Build.BRAND;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// On the brand and models matched here, a model containing "NOTE" locks
					// directly. Others disable the keyguard, lock, then re-enable it, in that
					// order. Every other device at API 14 or higher locks directly, API 8 to 13
					// also locks directly, and below API 8 nothing is locked.
					if ((brand != null && brand.contains("Xiaomi"))
							|| (model != null && (model.contains("C8813") || model.contains("T8951")))) {
						if (model != null && model.contains("NOTE")) {
							mDevicePolicyManager.lockNow();
						} else {
							// Temporarily disable the keyguard while locking
							if (keyguardLock != null) {
								keyguardLock.disableKeyguard();
							}
							mDevicePolicyManager.lockNow();
							if (keyguardLock != null) {
								keyguardLock.reenableKeyguard();
							}
						}
					} else {
						mDevicePolicyManager.lockNow();
					}
				} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					mDevicePolicyManager.lockNow();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.str_lock_error_active_again), Toast.LENGTH_LONG).show();
				try {
					try {
						Intent mIntent = new Intent();
						// Targets the system settings' DeviceAdminSettings by explicit class.
						// NEW_TASK runs it in a task of its own.
						mIntent.setClassName("com.android.settings", "com.android.settings.DeviceAdminSettings");
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mIntent);
					} catch (ActivityNotFoundException ex) {
						e.printStackTrace();
						Toast.makeText(this, getString(R.string.str_lock_error_active_again), Toast.LENGTH_LONG)
								.show();
						Logger.logException(TAG, e);
					}
					// removeActiveAdmin and the second lockNow sit inside the outer try, so a
					// second SecurityException lands in the catch below instead of escaping.
					if (Build.VERSION.SDK_INT >= 8) {
						mDevicePolicyManager.removeActiveAdmin(new ComponentName(this, LockScreenAdmin.class));
						mDevicePolicyManager.lockNow();
					}
				} catch (SecurityException e1) {
					e1.printStackTrace();
					Toast.makeText(this, getString(R.string.str_lock_error_active_again), Toast.LENGTH_LONG).show();
					Logger.logException(TAG, e1);
				}
				Logger.logException(TAG, e);
			}
			finish();
		}
		finish();
	}
}
