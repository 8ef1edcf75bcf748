/*
 * A Robolectric test that opens the share sheet from the main screen and clicks its targets by
 * grid position, checking the toast or started activity each one produces. It also follows the
 * rate prompt through the market chooser. A market activity is registered for this app's details
 * URI, so the chooser has one entry to open. A second test stores an old sign-in before sharing to
 * target 4 and expects a sign-in report, not a post. The click helper builds each item view from
 * the adapter and lets the main looper run 300 ms so the click's work completes.
 */
package com.allerex.quicktouch.inland.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.allerex.quicktouch.inland.R;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.easytouch.ui350.FiveStarShopCmtActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J27: main screen -> share: SMS gets the text through the system, the WeChat stand-in reports that
 * WeChat is missing, the QQ, Qzone and Weibo stand-ins that they are not available; main screen ->
 * rate: the prompt's "rate it" opens the market chooser, and the chosen market gets this app's
 * details page.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static void click(GridView grid, int position) {
        // The item view comes from the adapter rather than from the grid's children, so a click
        // works even before the grid has laid out any rows; the position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void shareSheetAndRating() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_share).performClick();
        // The intent the main screen started is used to build the sheet, so the sheet receives its
        // extras.
        WXEntryActivity sheet = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView targets = (GridView) sheet.findViewById(R.id.content_list);
        assertEquals(6, targets.getAdapter().getCount());
        // Position 0 must report that the required app is not installed.
        click(targets, 0);
        assertEquals(app.getString(R.string.str_share_uninstall_weixin), ShadowToast.getTextOfLatestToast());
        click(targets, 5);
        // SMS is started for a result, so it shows up among activities started for result, not
        // plain starts.
        Intent sms = shadowOf(sheet).getNextStartedActivityForResult().intent;
        // smsto with no number leaves the recipient for the user to choose.
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").endsWith(app.getString(R.string.str_apkurl)));
        // QQ, Qzone and Weibo hand the text to their SDK stand-ins, which report that they are not available
        String[] reports = {"QQ sharing is not available", "QQ sharing is not available", "Auth exception : Weibo sign-in is not available"};
        for (int target = 2; target <= 4; target++) {
            // Cleared so the wait below ends only on a toast from this click.
            ShadowToast.reset();
            click(targets, target);
            // Up to 40 waits of 25 ms of real time each, about one second, for a report that may
            // arrive from another thread.
            for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(reports[target - 2], ShadowToast.getTextOfLatestToast());
        }

        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market.example";
        market.activityInfo.name = "market.example.Details";
        market.activityInfo.applicationInfo = app.getApplicationInfo();
        Uri details = Uri.parse("market://details?id=" + app.getPackageName());
        // Only an ACTION_VIEW intent with exactly this details URI resolves to the market entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, details), market);
        main.findViewById(R.id.rl_settings_rate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_five_star_comment_yes).performClick();
        Intent chooserIntent = shadowOf(app).getNextStartedActivity();
        // The yes button starts the chooser activity, not the market directly.
        assertEquals(FiveStarShopCmtActivity.class.getName(), chooserIntent.getComponent().getClassName());
        FiveStarShopCmtActivity chooser = Robolectric.buildActivity(FiveStarShopCmtActivity.class, chooserIntent).setup().get();
        // Position 0 is the only market registered above.
        click((GridView) chooser.findViewById(R.id.content_list), 0);
        Intent opened = shadowOf(chooser).getNextStartedActivity();
        assertEquals(details, opened.getData());
        assertEquals("market.example.Details", opened.getComponent().getClassName());
    }

    /** A Weibo sign-in kept from long ago has expired: sharing signs in again instead of posting with the old token. */
    @Test
    public void expiredWeiboTokenSignsInAgain() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com_weibo_sdk_android", 0).edit().putString("uid", "42")
                .putString("access_token", "old-token").putLong("expires_in", 1000L).commit();
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_share).performClick();
        WXEntryActivity sheet = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowToast.reset();
        // Position 4 is the target that uses the stored sign-in.
        click((GridView) sheet.findViewById(R.id.content_list), 4);
        assertEquals("Auth exception : Weibo sign-in is not available", ShadowToast.getTextOfLatestToast());
    }
}
