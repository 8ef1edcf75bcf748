package com.allerex.quicktouch.inland.notification2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the ongoing quick-toggle notification shows the chosen slots, toggles and follows the system. */
@RunWith(RobolectricTestRunner.class)
public class QuickToggleNotificationTest {

    private static int indicator(EasyTouchService service, int id) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        return n.contentView.apply(service, new FrameLayout(service)).findViewById(id).getVisibility();
    }

    @Test
    public void rotationSlotTogglesTheSettingAndFollowsIt() {
        ForegroundNotification.instance = null;
        QuickToggleNotification.preferences = null;
        Application app = (Application) RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // The app starts its service, which keeps the notification up (the quick-toggle mode by default)
        EasyTouchService service = TestSupport.startFloatingService();
        shadowOf(Looper.getMainLooper()).idle();
        // Slot 1 holds auto rotation by default; slot 6 opens the notification settings
        assertEquals(View.VISIBLE, indicator(service, R.id.item_1));
        assertEquals(View.INVISIBLE, indicator(service, R.id.indicator_1));

        // A tap on the slot sends the item-click broadcast
        app.sendBroadcast(new Intent(QuickToggleNotification.ACTION_NOTIFICATION_ITEM_CLICK).setPackage(app.getPackageName())
                .putExtra("item", QuickToggleNotification.loadItem(app, 1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(View.VISIBLE, indicator(service, R.id.indicator_1));

        // Turned off elsewhere: the observer brings the slot back in line
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, indicator(service, R.id.indicator_1));
    }
}
