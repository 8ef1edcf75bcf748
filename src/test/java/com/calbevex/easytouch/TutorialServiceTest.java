/*
 * Tests TutorialService on two paths. On the first, the start-up initializer sends it the seeding
 * intent, and running that intent synchronously must mark the data initialized and list the app
 * itself. On the second, the tip screen's button sends the floating-window check, and handling
 * that intent must start the splash screen.
 */
package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.favorites.AppDao;
import com.allerex.quicktouch.inland.model.AppInfo;
import com.allerex.quicktouch.inland.startup.PanelInitializer;
import com.calbevex.easytouch.ui350.MainSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23: first-run seeding through TutorialService, and its floating-window check after a vendor tip. */
@RunWith(RobolectricTestRunner.class)
public class TutorialServiceTest {

    @Test
    public void firstRunSeedsTheAppList() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh sandbox starts with no seeded data.
        assertFalse(DeviceSettings.isDataInitialized(app));
        PanelInitializer.initPanelsOnStart(app);
        Intent seed = shadowOf(app).getNextStartedService();
        assertEquals(TutorialService.class.getName(), seed.getComponent().getClassName());
        // The seeding work is asked for by intent, with an "action" extra the service switches on.
        assertEquals("create_and_init_database_data", seed.getStringExtra("action"));

        // handleIntent runs the service's work on the test thread, so the results can be read
        // straight afterwards.
        Robolectric.buildIntentService(TutorialService.class, seed).handleIntent();
        assertTrue(DeviceSettings.isDataInitialized(app));
        boolean listed = false;
        // The app's own package must be among the rows queryInstalled returns for this argument.
        for (AppInfo info : new AppDao(app).queryInstalled("8")) {
            listed |= app.getPackageName().equals(info.packageName);
        }
        assertTrue(listed);
    }

    @Test
    public void floatWindowTipRechecksAndReturnsToTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        com.calbevex.easytouch.ui350.ETGuildTipActivity.launchTip(app, 13);
        Intent tip = shadowOf(app).getNextStartedActivity();
        com.calbevex.easytouch.ui350.ETGuildTipActivity shown =
                Robolectric.buildActivity(com.calbevex.easytouch.ui350.ETGuildTipActivity.class, tip).setup().get();
        // The tip's button is what sends the check intent to the service.
        shown.findViewById(com.allerex.quicktouch.inland.R.id.iknow).performClick();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals("check_floatwindow", check.getStringExtra("action"));

        Robolectric.buildIntentService(TutorialService.class, check).handleIntent();
        assertEquals(MainSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
