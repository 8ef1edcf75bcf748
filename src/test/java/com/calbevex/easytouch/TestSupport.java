package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stubserver.StubServer;

/** What several tests do alike: start the stub server, let background work land, start the floating service. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stub server once for all test classes (each Robolectric sandbox asks again). */
    public static void startServer() {
        try {
            if (!StubServer.isRunning()) StubServer.start();
        } catch (Exception alreadyBound) {
        }
    }

    /** Gives background threads a moment, then runs what they posted to the main thread. */
    public static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The user allowed the overlay and saw the guide; the app starts (Application.onCreate) and starts the service. */
    public static EasyTouchService startFloatingService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        DeviceSettings.markGuideShown(app);
        app.onCreate();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(EasyTouchService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(EasyTouchService.class, intent).create().startCommand(0, 1).get();
    }
}
