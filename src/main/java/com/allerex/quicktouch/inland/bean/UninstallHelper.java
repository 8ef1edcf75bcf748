/*
 * Lets JavaScript remove this app's device-admin grant for LockScreenAdmin and then shows a
 * notice. If the admin is active, removeActiveAdmin is tried; if that throws, the system
 * device-admin screen is opened, and if that is missing, security settings open with a toast. The
 * dialog appears in every case. A null context makes the call a no-op.
 */
package com.allerex.quicktouch.inland.bean;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.broadcastreceiver.LockScreenAdmin;
import com.calbevex.simpletools.common.util.Logger;

public class UninstallHelper {
	private static final String tag = UninstallHelper.class.getSimpleName();
	Context context;

	public UninstallHelper(Context context) {
		super();
		this.context = context;
	}

	/**
	 * This annotation is what makes the method callable from page script in a WebView where an
	 * instance of this class was added as a JavaScript interface.
	 */
	@JavascriptInterface
	public void uninstallFromAndroid() {
		new StringBuilder("-----------uninstallFromAndroid---------mContext=")
				.append(context);
		if (context != null) {
			DevicePolicyManager manager = (DevicePolicyManager) context.getApplicationContext()
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			if (manager.isAdminActive(new ComponentName(context.getApplicationContext(),
					LockScreenAdmin.class))) {
				try {
					manager.removeActiveAdmin(new ComponentName(context.getApplicationContext(),
							LockScreenAdmin.class));
				} catch (Exception e) {
					e.printStackTrace();
					// Fall back to the device admin settings screen
					try {
						Intent intent = new Intent();
						intent.setClassName("com.android.settings",
								"com.android.settings.DeviceAdminSettings");
						// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
						// Activity, and starting an activity from a non-Activity context requires
						// it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (ActivityNotFoundException e1) {
						e1.printStackTrace();
						Toast.makeText(context.getApplicationContext(),
								context.getString(R.string.choose_device_manager),
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(
								android.provider.Settings.ACTION_SECURITY_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						Logger.logException(tag, e1);
					}
					Logger.logException(tag, e);
				}
			}
			// The AlertDialog.Builder uses the constructor's context, not the application context
			// used above.
			AlertDialog dialog = new AlertDialog.Builder(
					context).setMessage(R.string.hint_already_cancel)
					.setPositiveButton(R.string.ac_screenshot_dir_edit_done,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			dialog.show();
		}
	}

}
