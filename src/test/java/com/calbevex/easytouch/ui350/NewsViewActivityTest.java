package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.page.NewsWebViewPage;
import com.qihoo360.newssdk.ui.common.ColorTextRedDotView;
import com.qihoo360.newssdk.ui.common.ScrollTitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J15 (screens): the panel's news item opens the portal; tabs and the first channel's feed come from the news server. */
@RunWith(RobolectricTestRunner.class)
public class NewsViewActivityTest {

    @Before
    public void setUp() throws Exception {
        initNews();
    }

    /**
     * The news screens run in the app's service process, where the Application starts the news module:
     * Robolectric has one process, so the Application starts again as that process, with the news server running.
     */
    public static void initNews() throws Exception {
        try {
            if (!StubServer.isRunning()) StubServer.start();
        } catch (java.net.BindException alreadyServing) { // started by another test class's sandbox
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo serviceProcess = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ".service", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(serviceProcess));
        app.onCreate();
    }

    public static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /**
     * Opens the portal as the panel's news item does and waits for the shown channel's feed. The first channel asks
     * for its list and its ads at once and takes what has come one second after the first reply: a list that comes
     * later (a busy machine) is dropped and the page shows its error page, which is tapped to load again, as a user does.
     */
    public static NewsViewActivity openPortal() throws InterruptedException {
        Intent panelItem = new Intent().setClassName(RuntimeEnvironment.getApplication(), NewsViewActivity.class.getName());
        NewsViewActivity activity = Robolectric.buildActivity(NewsViewActivity.class, panelItem).setup().get();
        java.util.function.BooleanSupplier shown = () -> feed(activity) != null && feed(activity).getAdapter().getCount() > 2;
        for (int tries = 1; tries < 3 && waitFor(() -> shown.getAsBoolean() || errorPage(activity) != null)
                && !shown.getAsBoolean(); tries++) {
            errorPage(activity).performClick();
        }
        assertTrue(waitFor(shown));
        return activity;
    }

    /** The error page of the shown channel, when it shows. */
    public static View errorPage(NewsViewActivity activity) {
        ListView list = feed(activity);
        View image = list == null ? null : ((View) list.getParent()).findViewById(NewsSdkResources.IdRes.no_data_img);
        return image != null && image.isShown() ? (View) image.getParent() : null;
    }

    /** The feed list of the channel page the pager shows. */
    public static ListView feed(NewsViewActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(NewsSdkResources.IdRes.news_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) page.getLayoutParams();
            if (!lp.isDecor && page.getLeft() - pager.getScrollX() == 0) {
                return (ListView) page.findViewById(NewsSdkResources.IdRes.lv_portal_fragment);
            }
        }
        return null;
    }

    /** The first card of this type in the shown feed, scrolled to as the user does. */
    public static <T extends View> T card(NewsViewActivity activity, Class<T> type) {
        ListView list = feed(activity);
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            list.setSelection(p);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (type.isInstance(list.getChildAt(i))) return type.cast(list.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void portalShowsTabsAndTheFirstChannelsFeed() throws Exception {
        NewsViewActivity activity = openPortal();
        ScrollTitle tabs = (ScrollTitle) activity.findViewById(NewsSdkResources.IdRes.news_ll_title);
        assertTrue(tabs.getChildCount() >= 3);
        assertEquals("For you", ((ColorTextRedDotView) tabs.getChildAt(0)).getChannel().name);
        assertEquals("youlike", StubServer.received("sdk.newsfeed.example", "/sdkv2/list").get(0).param("c"));
        assertEquals(View.VISIBLE, tabs.getChildAt(0).getVisibility());
    }

    @Test
    public void tappingATabLoadsThatChannelAndTappingItAgainRefreshes() throws Exception {
        NewsViewActivity activity = openPortal();
        ScrollTitle tabs = (ScrollTitle) activity.findViewById(NewsSdkResources.IdRes.news_ll_title);
        String code = ((ColorTextRedDotView) tabs.getChildAt(1)).getChannel().code;
        tabs.getChildAt(1).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(NewsSdkResources.IdRes.news_vp);
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1 && lists(code).size() > 0
                && feed(activity) != null && feed(activity).getAdapter().getCount() > 2));
        int shown = lists(code).size();
        tabs.getChildAt(1).performClick(); // the shown tab again: back to the top and refresh
        assertTrue(waitFor(() -> lists(code).size() > shown));
        assertEquals("1", lists(code).get(lists(code).size() - 1).param("action"));
    }

    @Test
    public void theRefreshHeaderClosesWhenTheRefreshEnds() throws Exception {
        NewsViewActivity activity = openPortal();
        ScrollTitle tabs = (ScrollTitle) activity.findViewById(NewsSdkResources.IdRes.news_ll_title);
        String code = ((ColorTextRedDotView) tabs.getChildAt(0)).getChannel().code;
        int shown = lists(code).size();
        tabs.getChildAt(0).performClick(); // the shown tab again: back to the top and refresh
        View header = feed(activity).getChildAt(0);
        assertTrue(header.getPaddingTop() > 0); // the refresh header is open
        assertTrue(waitFor(() -> lists(code).size() > shown));
        assertTrue(waitFor(() -> header.getPaddingTop() == 0)); // and closes once the feed is in
    }

    public static java.util.List<StubServer.Req> lists(String channel) {
        java.util.List<StubServer.Req> out = new java.util.ArrayList<>();
        for (StubServer.Req r : StubServer.received("sdk.newsfeed.example", "/sdkv2/list")) {
            if (channel.equals(r.param("c"))) out.add(r);
        }
        return out;
    }

    @Test
    public void aNewsItemOpensTheArticlePage() throws Exception {
        NewsViewActivity activity = openPortal();
        ListView list = feed(activity);
        View row = list.getChildAt(list.getHeaderViewsCount());
        ((ViewGroup) row).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebViewPage.class.getName(), next.getComponent().getClassName());
        NewsWebViewPage page = Robolectric.buildActivity(NewsWebViewPage.class, next).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(NewsSdkResources.IdRes.newswebviewpage_newswebview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.newsfeed.example/a/"));
    }

    @Test
    public void theArticlePageReportsReadingTimeAfterTheUserComesBack() throws Exception {
        NewsViewActivity activity = openPortal();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1)); // the user looks at the list a while
        ListView list = feed(activity);
        ((ViewGroup) list.getChildAt(list.getHeaderViewsCount())).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(NewsWebViewPage.class, next).setup().pause().resume(); // the user leaves and comes back
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        // two minutes read: the page reports them to the server
        assertTrue(waitFor(() -> StubServer.received().stream().anyMatch(r -> r.query != null
                && r.query.contains("readtime") && r.query.contains("t_detail") && r.query.contains("ext=120"))));
    }
}
