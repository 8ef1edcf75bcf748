/*
 * Covers the uninstall path end to end. The can't-uninstall dialog's positive button must lead to
 * the device-admin screen. The main screen's uninstall menu item must deactivate the lock-screen
 * admin and then send ACTION_DELETE for the app's own package. Finally the reporter must set the
 * uploaded flag on the shared UninstallLogic instance.
 */
package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.broadcastreceiver.LockScreenAdmin;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.easytouch.uninstall.UninstallLogic;
import com.calbevex.easytouch.uninstall.UninstallReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J26: the explain dialog leads to the device-admin screen; the main screen's "uninstall" removes
 * the lock-screen admin, then asks the system to uninstall; the survey data is built and handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {

    @Test
    public void explainThenUninstall() {
        Application app = RuntimeEnvironment.getApplication();
        // The dialog is shown from the application context and picked up as Robolectric's latest
        // dialog.
        UninstallExplainDialog.showCantUninstallDialog(app);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeviceAdminAddActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, LockScreenAdmin.class);
        // The admin is made active first, so the menu item has one to remove.
        shadowOf(dpm).setActiveAdmin(admin);
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_uninstall);
        // Admin removal is checked before the delete intent, since an active admin blocks removal
        // of the app.
        assertFalse(dpm.isAdminActive(admin));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), uninstall.getData());

        UninstallLogic logic = UninstallLogic.getInstance();
        // UninstallLogic is a shared instance; the test gives it the application and a main-looper
        // handler, runs the reporter on the test thread, and idles the looper so anything posted
        // runs before uploaded is read.
        logic.context = app;
        logic.handler = new Handler(Looper.getMainLooper());
        new UninstallReporter().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logic.uploaded);
    }
}
