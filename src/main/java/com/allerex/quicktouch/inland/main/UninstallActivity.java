/*
 * Removes this app's lock-screen device-admin rights if they are active, then opens the system
 * uninstall screen for its own package. onCreate does this at once and finishes without setting a
 * layout. onClick runs the same flow for the uninstall button. For any other view, onClick instead
 * stores showUninstall=false in the DeviceSetting preferences and disables this activity's
 * component.
 */
package com.allerex.quicktouch.inland.main;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.broadcastreceiver.LockScreenAdmin;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.AppUtils;

public class UninstallActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DevicePolicyManager manager = (DevicePolicyManager) getApplicationContext()
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Android does not let a package with an active device admin be uninstalled, so the
		// uninstall request is made only after removeActiveAdmin.
		if (manager.isAdminActive(new ComponentName(
				getApplicationContext(), LockScreenAdmin.class))) {
			try {
				manager.removeActiveAdmin(new ComponentName(
						getApplicationContext(), LockScreenAdmin.class));
				Intent intent = AppUtils.createUninstallIntent(
						getApplicationContext().getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						getString(R.string.choose_device_manager),
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(
						android.provider.Settings.ACTION_SECURITY_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		else {
			Intent intent = AppUtils.createUninstallIntent(
					getApplicationContext().getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// finish() runs on every path, so the activity never stays open after dispatching.
		finish();

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_uninstall) {
			DevicePolicyManager manager = (DevicePolicyManager) getApplicationContext()
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			if (manager.isAdminActive(new ComponentName(
					getApplicationContext(), LockScreenAdmin.class))) {
				try {
					manager.removeActiveAdmin(new ComponentName(
							getApplicationContext(), LockScreenAdmin.class));
					Intent intent = AppUtils.createUninstallIntent(
							getApplicationContext().getPackageName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							getString(R.string.choose_device_manager),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(
							android.provider.Settings.ACTION_SECURITY_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else {
				Intent intent = AppUtils.createUninstallIntent(
						getApplicationContext().getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		} else {

			// Any view other than btn_uninstall hides the entry. The flag is written with
			// commit(), which blocks until it is stored, before the component is disabled.
			SharedPreferences.Editor editor = getApplicationContext()
					.getSharedPreferences("DeviceSetting", Context.MODE_PRIVATE)
					.edit();

			editor.putBoolean("showUninstall", false);
			editor.commit();
			// DONT_KILL_APP keeps the running process alive while this activity's component is
			// switched off.
			getPackageManager().setComponentEnabledSetting(
					new ComponentName(getApplicationContext(),
							UninstallActivity.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

		}

		finish();

	}

}
