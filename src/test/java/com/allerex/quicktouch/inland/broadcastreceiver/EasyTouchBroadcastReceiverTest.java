package com.allerex.quicktouch.inland.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22: the system broadcasts reach the app's receivers from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class EasyTouchBroadcastReceiverTest {

    @Test
    public void bootStartsTheServiceOnlyWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("show_guide", 0).edit().putBoolean("show_guide_process_4_4_0", true).commit();

        DeviceSettings.setAssistantTouchEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        DeviceSettings.setAssistantTouchEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EasyTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
