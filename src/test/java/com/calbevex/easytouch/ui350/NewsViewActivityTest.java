package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.ui.common.ScrollTitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** J15 (screens): the panel's news item opens the portal; tabs and the first channel's feed come from the news server. */
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class NewsViewActivityTest {

    @Before
    public void initNews() throws Exception {
        if (!StubServer.isRunning()) StubServer.start();
        Bundle bundle = new Bundle(); // as the app's Application does at start
        bundle.putBoolean(NewsSDK.KEY_IS_DEBUG, false);
        NewsSDK.init(RuntimeEnvironment.getApplication(), bundle);
        NewsSDK.setLocalPolicy(1, 1, 0, "youlike", new int[] {1, 3, 1, 3, 1, 3, 1, 3, 1, 1});
    }

    static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    @Test
    public void portalShowsTabsAndTheFirstChannelsFeed() throws Exception {
        Intent panelItem = new Intent().setClassName(RuntimeEnvironment.getApplication(), NewsViewActivity.class.getName());
        NewsViewActivity activity = Robolectric.buildActivity(NewsViewActivity.class, panelItem).setup().get();
        ScrollTitle tabs = (ScrollTitle) activity.findViewById(NewsSdkResources.IdRes.news_ll_title);
        assertTrue(waitFor(() -> tabs.getChildCount() >= 3));
        assertEquals("For you", ((com.qihoo360.newssdk.ui.common.ColorTextRedDotView) tabs.getChildAt(0)).getChannel().name);
        ViewGroup pager = (ViewGroup) activity.findViewById(NewsSdkResources.IdRes.news_vp);
        boolean loaded = waitFor(() -> {
            ListView list = (ListView) pager.findViewById(NewsSdkResources.IdRes.lv_portal_fragment);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
        });
        assertTrue(loaded);
        assertEquals("youlike", StubServer.received("sdk.newsfeed.example", "/sdkv2/list").get(0).param("c"));
        assertEquals(View.VISIBLE, tabs.getChildAt(0).getVisibility());
    }
}
