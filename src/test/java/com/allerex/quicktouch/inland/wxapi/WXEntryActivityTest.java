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
import com.allerex.quicktouch.inland.thirdshare.ShopCommentActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J27: the share sheet hands the text to SMS, the WeChat stand-in reports it is missing; rating opens the chosen market. */
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class WXEntryActivityTest {

    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void shareSheetAndMarketChooser() {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity about = Robolectric.buildActivity(com.calbevex.easytouch.ui350.AboutUsActivity.class).setup().get();
        WXEntryActivity.start2(about, 2);
        WXEntryActivity sheet = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        GridView targets = (GridView) sheet.findViewById(R.id.content_list);
        assertEquals(6, targets.getAdapter().getCount());

        click(targets, 0);
        assertEquals(app.getString(R.string.str_share_uninstall_weixin), ShadowToast.getTextOfLatestToast());
        click(targets, 5);
        Intent sms = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").endsWith(app.getString(R.string.str_apkurl)));

        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market.example";
        market.activityInfo.name = "market.example.Details";
        market.activityInfo.applicationInfo = app.getApplicationInfo();
        Uri details = Uri.parse("market://details?id=" + app.getPackageName());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, details), market);
        ShopCommentActivity.start(about);
        ShopCommentActivity chooser = Robolectric.buildActivity(ShopCommentActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        click((GridView) chooser.findViewById(R.id.content_list), 0);
        Intent opened = shadowOf(chooser).getNextStartedActivity();
        assertEquals(details, opened.getData());
        assertEquals("market.example.Details", opened.getComponent().getClassName());
    }
}
