/*
 * Sends real broadcasts through the Robolectric application, so the receivers declared in the
 * manifest handle them, and idles the main looper after each one before asserting. The first test
 * flips the assistant-touch switch between two boot broadcasts and checks which services were
 * started. The second test walks one theme through download success, download failure and install.
 * All three steps share the same ThemeBean and the same theme root directory.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.calbevex.easytouch.EasyTouchService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** J22: broadcasts reach the app's receivers through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class EasyTouchBroadcastReceiverTest {

    @Test
    public void bootStartsTheServiceOnlyWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        // The guide flag is stored before any broadcast, so both boot broadcasts run with it
        // already true.
        app.getSharedPreferences("show_guide", 0).edit().putBoolean("show_guide_process_4_4_0", true).commit();

        DeviceSettings.setAssistantTouchEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no service was queued by the first boot. Because each read removes an entry,
        // the service checked after the second boot can only come from that broadcast.
        assertNull(shadowOf(app).getNextStartedService());

        DeviceSettings.setAssistantTouchEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EasyTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The kill-self action reaches its receiver (which exits only once the app is in the background)
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.calbevex.intent.action.KILL_MYSELF")).get(0)
                instanceof KillSelfBroadcastReceiver);
    }

    @Test
    public void themeReceiverUnzipsADownloadReportsAFailureAndAppliesAnInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted before any theme path is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ThemeBean theme = new ThemeBean();
        theme.packageName = "com.theme.blue";
        theme.name = "Blue";
        theme.iconUrl = "http://img.example/icon/com.theme.blue.png";
        // A one-entry zip named after the package is placed in the theme root directory. It holds
        // theme.xml inside a folder of the same name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ThemeManager.getThemeRootDir() + "com.theme.blue.zip"))) {
            zip.putNextEntry(new ZipEntry("com.theme.blue/theme.xml"));
            zip.write("<theme/>".getBytes());
        }
        app.sendBroadcast(new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC").putExtra("theme", theme));
        shadowOf(Looper.getMainLooper()).idle();
        // The entry's path inside the zip becomes its path under the root directory, which shows
        // the success receiver unzipped the archive in place.
        assertTrue(new File(ThemeManager.getThemeRootDir() + "com.theme.blue/theme.xml").isFile());

        // The failure cause is passed as the exception class itself. A timeout class is expected
        // to select the timeout title, filled with the theme's name.
        app.sendBroadcast(new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL").putExtra("theme", theme)
                .putExtra("exception", SocketTimeoutException.class));
        shadowOf(Looper.getMainLooper()).idle();
        Notification failed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_theme_download_timeout_title, "Blue"),
                failed.extras.getString(Notification.EXTRA_TITLE));

        app.sendBroadcast(new Intent("com.calbevex.intent.ACTION_THEME_INSTALL_SUCC").putExtra("package_name", "com.theme.blue"));
        shadowOf(Looper.getMainLooper()).idle();
        // The install broadcast carries only the package name, and the current theme read back
        // from ThemeManager must match it.
        assertEquals("com.theme.blue", ThemeManager.getCurrentThemePackage(app));
    }
}
