package com.allerex.quicktouch.inland.messagenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.messagenotification.service.NotifyAccessibilityForJBMR2;
import com.allerex.quicktouch.inland.messagenotification.ui.EasyTouchNotificationActivity;
import com.allerex.quicktouch.inland.messagenotification.ui.GuideNotificationSettingDialog;
import com.calbevex.easytouch.AddAppNotificationActivity;
import com.calbevex.easytouch.EasyTouchService;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J18: a chosen app's notification is captured, listed and cleared; the access guide opens when access is off. */
@RunWith(RobolectricTestRunner.class)
public class MessageCaptureTest {

    private static Intent sent(Application app, String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) last = intent;
        }
        return last;
    }

    private static void post(NotifyAccessibilityForJBMR2 listener, String title, String text) {
        Notification posted = new Notification.Builder(listener).setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title).setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 7, null,
                Process.myUid(), 0, 0, posted, Process.myUserHandle(), System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void capturedMessageIsListedAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        // Notification access is off: the capture entry shows the access guide
        GuideNotificationSettingDialog.launchSettings(app);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_guide_notification_request_title),
                ((TextView) guide.findViewById(R.id.tv_guide_title)).getText().toString());
        guide.dismiss();

        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.whatsapp";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(app.getPackageManager()).installPackage(chat);
        NotifyAccessibilityForJBMR2 listener = Robolectric.buildService(NotifyAccessibilityForJBMR2.class).create().get();
        // Capture switched off in its settings screen: nothing is captured
        ActivityController<AddAppNotificationActivity> settings = Robolectric.buildActivity(AddAppNotificationActivity.class).setup();
        Switch enable = (Switch) settings.get().findViewById(R.id.cb_notification_enable);
        enable.setChecked(false);
        post(listener, "Ann", "Are you there?");
        assertNull(sent(app, "com.allerex.quicktouch.inland.action_capture_notification"));
        enable.setChecked(true);
        post(listener, "Ann", "See you at six");

        EasyTouchMessage captured = sent(app, "com.allerex.quicktouch.inland.action_capture_notification")
                .getParcelableExtra("easytouchMessage");
        assertEquals("See you at six", captured.message);
        assertEquals("Ann", captured.title);

        // The list shows the message; clear empties it and asks the listener to remove them all
        EasyTouchService.messageList.clear();
        EasyTouchService.messageList.add(captured);
        EasyTouchNotificationActivity.showNotifications(app);
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ListView) list.findViewById(R.id.notification_listview)).getAdapter().getCount());
        list.findViewById(R.id.btn_clear).performClick();
        assertTrue(EasyTouchService.messageList.isEmpty());
        assertTrue(sent(app, "com.allerex.quicktouch.inland.command_removeall_notification") != null);
    }
}
