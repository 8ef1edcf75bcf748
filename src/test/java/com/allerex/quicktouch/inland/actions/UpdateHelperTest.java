/*
 * Two Robolectric tests cover the update check. One is run from the menu: it waits for the update
 * dialog, taps download and finds the installer intent, then raises the installed version code and
 * checks again. The other writes an old last-check time before the main screen starts and expects
 * the dialog without any click. Background work is awaited by polling, and the search for the
 * up-to-date text walks the whole window.
 */
package com.allerex.quicktouch.inland.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.Md5Utils;
import com.allerex.quicktouch.inland.ui.UpdateDialog;
import com.calbevex.easytouch.TestSupport;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J25: the main screen's "check for updates" finds the server's newer version, downloads it, checks
 * the MD5 and opens the installer; with the newest version installed it says so. A day after the
 * last check, the main screen checks by itself at start.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /**
     * Idles through TestSupport up to 250 times and returns quietly when the limit is hit. The
     * caller's next assert is what reports a timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) TestSupport.idle();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version available", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());

        dialog.findViewById(R.id.down_bt).performClick();
        Intent[] install = new Intent[1];
        // Started activities are drained one at a time, and only a VIEW intent is kept. It goes
        // into a one-element array because a lambda cannot assign a local variable.
        waitFor(() -> {
            Intent started = shadowOf(main).getNextStartedActivity(); // the main screen's own tips are passed over
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) install[0] = started;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertTrue(apk.isFile());
        // A 32-character result shows the downloaded file could be hashed to a full hex MD5
        // digest.
        assertEquals(32, Md5Utils.md5File(apk).length());

        // installed version as new as the server's: the check says so
        PackageInfo info = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        // Writing versionCode 9999 back through installPackage makes the second check compare
        // against this value instead of the build's own code.
        info.versionCode = 9999;
        shadowOf(main.getPackageManager()).installPackage(info);
        shadowOf(main).clickMenuItem(R.id.action_update);
        String newest = main.getString(R.string.version_newest);
        // The text is looked for anywhere in the window's view tree rather than by view id.
        waitFor(() -> shows(main.getWindow().getDecorView(), newest));
        assertTrue(shows(main.getWindow().getDecorView(), newest));
    }

    @Test
    public void dailyCheckAtStartOffersTheNewerVersion() throws Exception {
        // Going 25 hours back puts the last check more than a full day before now, with an hour to
        // spare.
        PrefUtils.putLong("check_version_update", System.currentTimeMillis() - 25 * 3600 * 1000L); // last check a day ago
        // Only setup is called, so the update dialog must come from the start-up check alone.
        Robolectric.buildActivity(ClientMainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /**
     * Depth-first search that returns true at the first TextView whose whole text equals the
     * target. Partial matches do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
