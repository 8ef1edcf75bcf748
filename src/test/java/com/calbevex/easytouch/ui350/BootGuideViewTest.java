/*
 * Drives the first-run guide tour from a launcher start of the splash screen. launchAndShowGuide
 * polls until the latest dialog is a BootGuideView. One test skips the tour; the other walks the
 * panel and gesture step screens that the tour starts, one after another, to its end. waitForStart
 * advances the looper until a named screen is started, and playStep builds that screen and waits
 * for it to finish itself. Both paths must clear BootGuideView.running, mark the guide shown and
 * start the main screen.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** J23: the first run from the launcher shows the guide tour; skipping it, or walking it to the end, marks the guide shown and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BootGuideViewTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private Dialog launchAndShowGuide() throws Exception {
        // Precondition: a fresh sandbox, where the guide has never been shown.
        assertFalse(DeviceSettings.hasShownGuide(app));
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainSplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Dialog guide = null;
        // At most 50 rounds, each sleeping 50 ms of real time and then advancing the looper 500
        // ms: about 2.5 s of waiting and 25 s of looper time.
        for (int i = 0; i < 50 && !(guide instanceof BootGuideView); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            guide = ShadowDialog.getLatestDialog();
        }
        assertTrue(guide instanceof BootGuideView);
        assertTrue(BootGuideView.running);
        return guide;
    }

    /** Lets the tour's animations run (up to the given seconds) until it starts the named screen. */
    private Intent waitForStart(Class<?> screen, int seconds) {
        // Each round drains the started-activity queue and then advances the looper 100 ms, so 20
        // seconds means 200 rounds; intents for other screens are thrown away, and null means the
        // time ran out.
        for (int i = 0; i < seconds * 10; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    /** A guide step screen plays its hand hint and closes itself; closing it tells the tour to go on. */
    private <T extends Activity> void playStep(Class<T> screen, Intent open) {
        ActivityController<T> step = Robolectric.buildActivity(screen, open).setup();
        // At most 60 rounds of 100 ms of looper time for the step screen to finish itself; the
        // assertion names the screen when it does not.
        for (int i = 0; i < 60 && !step.get().isFinishing(); i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(screen.getSimpleName(), step.get().isFinishing());
        step.pause().stop().destroy();
    }

    @Test
    public void firstRunShowsTheTourAndSkipLeadsToTheMainScreen() throws Exception {
        Dialog guide = launchAndShowGuide();
        guide.findViewById(R.id.tv_skip_guide).performClick();
        // Two seconds of looper time let the guide close and start its next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(BootGuideView.running);
        assertTrue(DeviceSettings.hasShownGuide(app));
        Intent next;
        String opened = null;
        // The last started activity with a component wins, and it must be the main screen.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) opened = next.getComponent().getClassName();
        }
        assertEquals(ClientMainActivity.class.getName(), opened);
    }

    @Test
    public void tourWalksThePanelAndGestureStepsToTheEnd() throws Exception {
        Dialog guide = launchAndShowGuide();
        guide.findViewById(R.id.iv_bt_start).performClick();

        Intent panel = waitForStart(GuideMainPanelSelectActivity.class, 20);
        assertNotNull("hand hint on the panel ends in the panel step", panel);
        // The extra value is the one the panel step is started with here.
        assertEquals(2, panel.getIntExtra("from_where", 0));
        playStep(GuideMainPanelSelectActivity.class, panel);

        Intent gestures = waitForStart(GuideGestureSettingActivity.class, 20);
        assertNotNull("the panel step leads to the gesture step", gestures);
        playStep(GuideGestureSettingActivity.class, gestures);
        Intent longPress = waitForStart(GestureSelectActivity350.class, 5);
        // The third step is the gesture screen, opened with type 3.
        assertEquals(3, longPress.getIntExtra("type", 0));
        playStep(GestureSelectActivity350.class, longPress);

        View last = guide.findViewById(R.id.ll_bt_restart);
        // The restart row turning visible marks the end of the tour; the test allows up to 10 s of
        // looper time for it.
        for (int i = 0; i < 100 && last.getVisibility() != View.VISIBLE; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, last.getVisibility());
        guide.findViewById(R.id.iv_bt_enter).performClick();
        assertNotNull(waitForStart(ClientMainActivity.class, 3));
        assertFalse(BootGuideView.running);
        assertTrue(DeviceSettings.hasShownGuide(app));
    }
}
