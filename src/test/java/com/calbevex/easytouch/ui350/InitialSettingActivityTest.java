/*
 * Covers the HTC branch of the initial set-up in two ways. In the first, the main screen's set-up
 * row opens the set-up screen. There the vendor battery row opens that vendor's app and, after a
 * delay, a tip screen that closes on its button. In the second, the battery package is installed
 * and the main screen is the top task. The first launch of the main screen then shows the set-up
 * row with no dialog, and a second launch shows the reset dialog, whose button opens the same
 * set-up step.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J16/J23: on an HTC phone the main screen's set-up row shows the battery step; it opens the vendor page and the tip over it.
 * On the next visit to the main screen the reset dialog offers the set-up and opens the same step.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialSettingActivityTest {

    @Test
    public void vendorStepOpensItsPageAndTip() {
        // The brand "htc" selects the HTC layout. The battery row must show and the MIUI 6 row
        // must be gone.
        ShadowBuild.setBrand("htc");
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_activity_setting_initial).performClick();
        // This start is read from the application's shadow, not the activity's, so the assertion
        // holds when the start goes through the application context.
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(InitialSettingActivity.class.getName(), open.getComponent().getClassName());
        // The extra "type" 32 is the step id that the set-up screen receives, and the second test
        // expects the same value.
        assertEquals(32, open.getIntExtra("type", 0));

        InitialSettingActivity setup = Robolectric.buildActivity(InitialSettingActivity.class, open).setup().get();
        View battery = setup.findViewById(R.id.lay_initial_setting_htc_battery);
        assertEquals(View.VISIBLE, battery.getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.lay_initial_setting_miui6).getVisibility());
        battery.performClick();
        assertEquals("com.toolwiz.batterymaster.htc", shadowOf(setup).getNextStartedActivity().getComponent().getPackageName());
        // The tip is started by delayed work, so the main looper is advanced 300 ms before the
        // test looks for the next started activity.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent tip = shadowOf(setup.getApplication()).getNextStartedActivity();
        assertEquals(ETGuildTipActivity.class.getName(), tip.getComponent().getClassName());
        ETGuildTipActivity shown = Robolectric.buildActivity(ETGuildTipActivity.class, tip).setup().get();
        String text = ((TextView) shown.findViewById(R.id.messageView)).getText().toString();
        // The full text is passed as the failure message, so a failure shows what the tip said.
        assertTrue(text, text.contains("battery"));
        shown.findViewById(R.id.iknow).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void secondVisitOffersTheSetUp() {
        ShadowBuild.setBrand("htc");
        // Installing a package with the battery app's name lets the main screen treat the vendor
        // app as present.
        PackageInfo battery = new PackageInfo();
        battery.packageName = "com.toolwiz.batterymaster.htc";
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(battery);
        // The running-task list is set so that the main screen is the top activity.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ClientMainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Arrays.asList(top));

        ClientMainActivity first = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_activity_setting_initial).getVisibility());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // A second main screen is built on purpose, because the reset dialog appears only on this
        // later visit.
        Robolectric.buildActivity(ClientMainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ResetInitsettingDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_goset).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(InitialSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(32, open.getIntExtra("type", 0));
        // Tapping the button must both start the set-up and dismiss the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
