/*
 * Has no screen of its own: onCreate runs launch with the application context and finishes at
 * once. launch and the uninstall button in onClick take the same path. They first remove the
 * LockScreenAdmin device admin when it is active, since Android refuses to uninstall a package
 * that is an active device admin. Any other clicked view instead clears the uninstall flag and
 * disables this activity.
 */
package com.calbevex.easytouch;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.broadcastreceiver.LockScreenAdmin;
import com.allerex.quicktouch.inland.cache.DeviceInfoUtils;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.AppUtils;
import com.calbevex.simpletools.common.util.Logger;

/**
 * Removes the lock screen device admin if it is active and opens the system
 * uninstall screen for this app.
 */

public class UninstallActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launch(getApplicationContext());
        finish();
    }

    /**
     * Every start uses FLAG_ACTIVITY_NEW_TASK because the context passed in can be the application
     * context, which has no task of its own.
     */
    public static void launch(Context context){
        DevicePolicyManager devicePolicyManger = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManger.isAdminActive(new ComponentName(context, LockScreenAdmin.class))) {
            try {
                devicePolicyManger.removeActiveAdmin(new ComponentName(context,LockScreenAdmin.class));
                Intent intent = AppUtils.createUninstallIntent(context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,
                        context.getString(R.string.choose_device_manager),
                        Toast.LENGTH_LONG).show();
                Intent settingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingsIntent);
                Logger.logException("UninstallActivity", e);
            }
        } else {
            Intent intent = AppUtils.createUninstallIntent(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_uninstall) {

            DevicePolicyManager devicePolicyManger = (DevicePolicyManager) getApplicationContext()
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManger.isAdminActive(new ComponentName(getApplicationContext(),LockScreenAdmin.class))) {
                try {
                    devicePolicyManger.removeActiveAdmin(new ComponentName(getApplicationContext(),
                            LockScreenAdmin.class));
                    Intent intent = AppUtils.createUninstallIntent(getApplicationContext().getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.choose_device_manager),
                            Toast.LENGTH_LONG).show();
                    Intent settingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                    Logger.logException("UninstallActivity", e);
                }
            } else {
                Intent intent = AppUtils.createUninstallIntent(
                        getApplicationContext().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // Clears the uninstall flag, then disables this component. DONT_KILL_APP keeps the
            // process running, and the activity cannot be launched again until the component is
            // re-enabled.
            DeviceInfoUtils.clearUninstallFlag(getApplicationContext());
            getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), UninstallActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        // Both branches end the activity after handling the click.
        finish();
    }
}
