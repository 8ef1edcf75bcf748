package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allerex.quicktouch.inland.broadcastreceiver.LockScreenAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J26: uninstalling first removes the lock-screen device admin, then asks the system to uninstall the app. */
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class UninstallActivityTest {

    @Test
    public void adminIsRemovedThenSystemUninstallOpens() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, LockScreenAdmin.class);
        shadowOf(dpm).setActiveAdmin(admin);

        UninstallActivity.launch(app);

        assertFalse(dpm.isAdminActive(admin));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), uninstall.getData());
    }
}
