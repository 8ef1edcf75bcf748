/*
 * Sends pass-through messages by broadcasting the push library's message action with a JSON
 * custom-content extra, then checks what the app's receiver produced. The cases are a URL message
 * that needs valid_time, a message with open_ac 6 that is dropped, and a message with open_ac 5
 * whose ac_target describes a popup. The server started for the class collects the statistic
 * reports and serves the popup pictures, so later asserts poll for up to ten seconds.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.pushmessage.NotifyControlActivity;
import com.allerex.quicktouch.inland.ui.PromotionDialog;
import com.calbevex.easytouch.TestSupport;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

/** J21: a pass-through push message becomes a notification whose tap opens what open_ac says, or a promotion popup. */
@RunWith(RobolectricTestRunner.class)
public class XG_MessageReceiverTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /**
     * Idles the main looper after each broadcast, so a notification the receiver posted is already
     * there when the caller counts.
     */
    private static void push(Context context, String customContent) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void urlMessageIsNotifiedAndItsTapOpensTheUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // A message without its "valid_time" key is dropped
        push(app, "{\"content\":\"c\",\"msgid\":\"m0\",\"title\":\"t\",\"open_ac\":\"3\",\"ac_target\":\"http://m.portal.example/\",\"bar_icon\":\"\"}");
        // This count matters again later, because m0 must also never appear in the server's
        // reports.
        assertEquals(0, notifications.size());

        // valid_time is a JSON string nested inside the custom content, which is why its quotes
        // are escaped twice. Its r value is 60 here.
        push(app, "{\"content\":\"New themes are out\",\"msgid\":\"m1\",\"title\":\"Themes\",\"open_ac\":\"3\","
                + "\"ac_target\":\"http://m.portal.example/\",\"bar_icon\":\"\",\"valid_time\":\"{\\\"r\\\":\\\"60\\\"}\"}");
        // There is exactly one notification, so index 0 below is the m1 message.
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Themes", n.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntent returns the intent wrapped in the PendingIntent, so the tap can be
        // replayed without a notification shade.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifyControlActivity.class.getName(), tap.getComponent().getClassName());
        // Creating the activity is enough for it to start the target. For open_ac 3, the ac_target
        // URL comes out as a VIEW intent.
        Robolectric.buildActivity(NotifyControlActivity.class, tap).create();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://m.portal.example/", opened.getDataString());

        // The reach and click reports reach the push statistics server
        long end = System.currentTimeMillis() + 10000;
        // Reports are sent in the background, so this polls every 50 ms for up to ten seconds
        // until at least two requests reach the statistics path.
        while (StubServer.received("stats.example", "/api/messagepush/statistic").size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        String reports = "";
        for (StubServer.Req r : StubServer.received("stats.example", "/api/messagepush/statistic")) {
            // Builds msgid:type pairs, so m1:reach and m1:click can be found in any arrival order.
            reports += r.param("msgid") + ":" + r.param("type") + ",";
        }
        assertTrue(reports, reports.contains("m1:reach") && reports.contains("m1:click"));
        assertFalse(reports, reports.contains("m0:"));
    }

    @Test
    public void messageWithAnOpenAcOfANewerVersionIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // This message carries valid_time, unlike m0, so it is not dropped for missing that key.
        push(app, "{\"content\":\"c\",\"msgid\":\"m3\",\"title\":\"t\",\"open_ac\":\"6\","
                + "\"ac_target\":\"\",\"bar_icon\":\"\",\"valid_time\":\"{\\\"r\\\":\\\"60\\\"}\"}");
        assertEquals(0, notifications.size());
    }

    @Test
    public void mascotMessageDownloadsItsPicturesThenShowsThePromotionPopup() throws Exception {
        com.calbevex.easytouch.Application app = (com.calbevex.easytouch.Application) RuntimeEnvironment.getApplication();
        TestSupport.startFloatingService();

        // ac_target holds nested JSON: open and close pictures, plus a window with a head title
        // and a body made of a paragraph, an image and a button whose onclick opens a URL.
        String mascot = "{\"object\":{\"open\":{\"src\":\"http://img.example/push/open.png\",\"md5\":\"a1\"},"
                + "\"close\":{\"src\":\"http://img.example/push/close.png\",\"md5\":\"b2\"}},"
                + "\"window\":{\"head\":{\"title\":\"Summer themes\"},\"body\":[{\"p\":{\"text\":\"Half price this week\"}},"
                + "{\"img\":{\"src\":\"http://img.example/push/card.png\",\"md5\":\"c3\"}},"
                + "{\"button\":{\"text\":\"Look\",\"onclick\":{\"open\":{\"url\":\"http://m.portal.example/\"}}}}]}}";
        // JSONObject escapes the mascot JSON as a string value. Here valid_time's r is 1.
        JSONObject message = new JSONObject().put("content", "").put("msgid", "m2").put("title", "").put("open_ac", "5")
                .put("ac_target", mascot).put("bar_icon", "").put("valid_time", "{\"r\":\"1\"}");
        push(app, message.toString());
        // An alarm fetches the pictures from the server, then the popup shows
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The receiver schedules the picture download instead of running it, and firing the
        // alarm's PendingIntent by hand starts it at once.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        alarm.operation.send();
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, idling the main looper each pass, until the latest dialog
        // is a PromotionDialog.
        while (!(ShadowDialog.getLatestDialog() instanceof PromotionDialog) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        LinearLayout title = (LinearLayout) popup.findViewById(R.id.titlelayout);
        // The head title must be the first child of the title layout.
        assertEquals("Summer themes", ((TextView) title.getChildAt(0)).getText().toString());
        ((LinearLayout) popup.findViewById(R.id.buttonlayout)).getChildAt(0).performClick();
        // The URL in the button's onclick must become the data of the next started activity.
        assertEquals("http://m.portal.example/", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
