/*
 * A Robolectric test that follows a captured notification from the listener service to the
 * floating bubble and the panel's message list. It first shows that the capture entry opens the
 * access guide. It then starts the floating service, installs the posting package and creates the
 * listener. Posts go through post, which also lets the main looper run, and bubble finds the
 * bubble among the window manager's added views. The static EasyTouchService.messageList is the
 * shared state checked both after a post made with capture off and after clear. The test ends by
 * looking through the app's sent broadcasts for the remove-all command.
 */
package com.allerex.quicktouch.inland.messagenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.messagenotification.service.NotifyAccessibilityForJBMR2;
import com.allerex.quicktouch.inland.messagenotification.ui.GuideNotificationSettingDialog;
import com.allerex.quicktouch.inland.ui.WindowView;
import com.calbevex.easytouch.AddAppNotificationActivity;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.TestSupport;
import com.rey.material.widget.Switch;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J18: a chosen app's notification shows by the button, is listed and cleared; the access guide opens when access is off. */
@RunWith(RobolectricTestRunner.class)
public class MessageCaptureTest {

    /**
     * Builds a notification with the given title and text and hands it to the listener as if the
     * system had posted it, then runs the main looper for 100 ms so any posted work completes.
     */
    private static void post(NotifyAccessibilityForJBMR2 listener, String title, String text) {
        Notification posted = new Notification.Builder(listener).setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title).setContentText(text).build();
        // Posted under the installed package with id 7, no tag, this process's uid and user, and
        // the current time.
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 7, null,
                Process.myUid(), 0, 0, posted, Process.myUserHandle(), System.currentTimeMillis()));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Scans every view added through the window manager and returns the first WindowView that
     * contains the message text view, or null when none does.
     */
    private static WindowView bubble(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window instanceof WindowView && window.findViewById(R.id.tv_message) != null) return (WindowView) window;
        }
        return null;
    }

    @Test
    public void capturedMessageShowsByTheButtonAndIsListedAndCleared() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Notification access is off: the capture entry shows the access guide
        GuideNotificationSettingDialog.launchSettings(app);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_guide_notification_request_title),
                ((TextView) guide.findViewById(R.id.tv_guide_title)).getText().toString());
        guide.dismiss();

        // The app starts with its button; a chat app is installed and the listener runs
        EasyTouchService service = TestSupport.startFloatingService();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.whatsapp";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        // Registers the package that the posted notifications claim to come from.
        shadowOf(app.getPackageManager()).installPackage(chat);
        // create() runs the listener's onCreate, so it is ready before onNotificationPosted is
        // called.
        NotifyAccessibilityForJBMR2 listener = Robolectric.buildService(NotifyAccessibilityForJBMR2.class).create().get();

        // Capture switched off in its settings screen: nothing is captured
        Switch enable = (Switch) Robolectric.buildActivity(AddAppNotificationActivity.class).setup().get()
                .findViewById(R.id.cb_notification_enable);
        // Capture is off for this post, so the static message list must stay empty.
        enable.setChecked(false);
        post(listener, "Ann", "Are you there?");
        assertTrue(EasyTouchService.messageList.isEmpty());

        enable.setChecked(true);
        post(listener, "Ann", "See you at six");
        // The bubble must exist only after the second post, which happened with capture on.
        WindowView bubble = bubble(app);
        assertNotNull(bubble);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("See you at six", ((TextView) bubble.findViewById(R.id.tv_message)).getText().toString());

        // The panel's message item lists it; clear empties the list and asks the listener to remove them all
        service.performPanelAction(null, 3);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) list.findViewById(R.id.notification_listview);
        // One row: the post made while capture was off must not have been kept.
        assertEquals(1, rows.getAdapter().getCount());

        // A slow short sideways swipe of the row (held past the long-press time) presses nothing and
        // long-presses nothing; let go, it springs back. The app sets no long-click listener: the test does.
        boolean[] longPressed = {false};
        // The lambda's value is the assignment, true, so the long click counts as handled when it
        // fires.
        rows.setOnItemLongClickListener((parent, view, position, id) -> longPressed[0] = true);
        // Lets the list lay out its rows, so getChildAt(0) returns a view.
        ShadowLooper.idleMainLooper();
        View row = rows.getChildAt(0);
        // The touch stays at half the row's height; moving three times the touch slop clearly
        // exceeds the distance at which a touch becomes a drag.
        float y = row.getHeight() / 2f, slop = ViewConfiguration.get(app).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Purely sideways: y is unchanged and x moves 3 × slop within 10 ms of the down.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20 + 3 * slop, y, 0));
        // Waits past the tap timeout plus the long-press timeout, with 100 ms to spare, so a press
        // or long press still pending would have fired by now.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100,
                TimeUnit.MILLISECONDS);
        assertFalse(longPressed[0]);
        assertFalse(row.isPressed());
        long up = SystemClock.uptimeMillis();
        // The up uses the original down time t, so the three events form one gesture.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, 20 + 3 * slop, y, 0));
        ShadowLooper.idleMainLooper();
        // Zero tolerance: the row must be exactly back at its resting position.
        assertEquals(0f, row.getTranslationX(), 0f);
        // The swipe must not have removed the row.
        assertEquals(1, rows.getAdapter().getCount());
        list.findViewById(R.id.btn_clear).performClick();
        assertTrue(EasyTouchService.messageList.isEmpty());
        boolean removeAll = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // |= keeps the flag set once any broadcast matches, whatever order the broadcasts came
            // in.
            removeAll |= "com.allerex.quicktouch.inland.command_removeall_notification".equals(sent.getAction());
        }
        assertTrue(removeAll);
    }
}
