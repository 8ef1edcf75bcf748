/*
 * Follows a launch from the launcher. The package's launch intent must resolve to the splash
 * activity, which shows its cover. Then, after first-run data has been written and the cover delay
 * has passed, the splash starts the main screen and finishes. The overlay permission and the guide
 * flag are set first, so the run takes the main-screen path.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** J1: the launcher activity shows the cover, then the main screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class MainSplashActivityTest {

    @Test
    public void launcherShowsCoverThenMainScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The guide is marked as already shown, so the splash's next screen can be the main
        // screen.
        DeviceSettings.markGuideShown(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainSplashActivity.class.getName(), launch.getComponent().getClassName());

        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.splashscreen));
        // the cover waits for the first-run data that a background thread writes
        for (int i = 0; i < 100 && !DeviceSettings.isDataInitialized(app); i++) {
            // The data is written on a real background thread that the looper shadow does not
            // control, so the test polls it: up to 100 tries of 100 ms, about 10 s at most.
            Thread.sleep(100);
        }
        // Three seconds of main-looper time are enough for the cover's delayed start to run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        // Other activities may start first, so the queue is drained until the main screen's intent
        // appears, or until it is empty and next is null.
        while (next != null && !ClientMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the main screen starts", next);
        // The splash must finish once the main screen has been started.
        assertTrue(splash.isFinishing());
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.rl_assistant_touch_enable));
    }
}
