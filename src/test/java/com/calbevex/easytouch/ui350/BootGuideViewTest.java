package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** J23: the first run from the launcher shows the guide tour; skipping it marks the guide shown and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BootGuideViewTest {

    @Test
    public void firstRunShowsTheTourAndSkipLeadsToTheMainScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertFalse(DeviceSettings.hasShownGuide(app));
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainSplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Dialog guide = null;
        for (int i = 0; i < 50 && !(guide instanceof BootGuideView); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            guide = ShadowDialog.getLatestDialog();
        }
        assertTrue(guide instanceof BootGuideView);
        assertTrue(BootGuideView.running);

        guide.findViewById(R.id.tv_skip_guide).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(BootGuideView.running);
        assertTrue(DeviceSettings.hasShownGuide(app));
        Intent next;
        String opened = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) opened = next.getComponent().getClassName();
        }
        assertEquals(ClientMainActivity.class.getName(), opened);
    }
}
