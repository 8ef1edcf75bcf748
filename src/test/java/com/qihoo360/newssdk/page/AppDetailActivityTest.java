/*
 * Robolectric tests of the app detail page reached from the feed's app card, built on the portal
 * helpers in NewsViewActivityTest. One test follows the card click into AppDetailActivity. It
 * checks the store request's pname, then waits for the title, description, comment rows and score.
 * Another rebuilds the card as a type 48 card, reports a download at 42 and long-presses its
 * progress button to get the cancel dialog without a pause toast. The last swipes the page to
 * close it and touches it mid-slide. Each test first runs initNews and polls with waitFor.
 */
package com.qihoo360.newssdk.page;

import static com.calbevex.easytouch.ui350.NewsViewActivityTest.openPortal;
import static com.calbevex.easytouch.ui350.NewsViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.calbevex.easytouch.ui350.NewsViewActivity;
import com.qihoo360.newssdk.view.impl.ContainerApullApp14;
import com.qihoo360.newssdk.view.impl.ContainerApullApp48;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J15 (screens): the feed's app card opens the app detail page, which asks the app store for the app's details. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    /**
     * Runs before every test so each one starts from an initialized news setup.
     */
    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @Test
    public void anAppCardOpensTheAppDetailPage() throws Exception {
        NewsViewActivity portal = openPortal();
        // waitFor polls the condition and returns whether it became true; asserting it fails the
        // test if the app card never appears.
        assertTrue(waitFor(() -> NewsViewActivityTest.card(portal, ContainerApullApp14.class) != null)); // the app card among the news
        NewsViewActivityTest.card(portal, ContainerApullApp14.class).performClick();
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
        // The stub server records requests by host and path; the first getAppDetail request must
        // name the card's package in pname.
        assertTrue(waitFor(() -> !StubServer.received("openbox.appstore.example", "/iservice/getAppDetail").isEmpty()));
        assertEquals("example.notes", StubServer.received("openbox.appstore.example", "/iservice/getAppDetail").get(0).param("pname"));
        assertEquals("Notes", ((android.widget.TextView) page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.app_title)).getText().toString());
        // the store's details: the app's description, its comments (the liked ones first) and its score
        android.widget.TextView brief = page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.detail_info);
        assertTrue(waitFor(() -> brief.isShown() && brief.getText().toString().startsWith("A notes app:")));
        android.widget.ListView comments = page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.comment_list);
        // The adapter count includes header rows, so the headers are subtracted to count only the
        // three comment rows.
        assertTrue(waitFor(() -> comments.isShown() && comments.getAdapter() != null && comments.getAdapter().getCount() - comments.getHeaderViewsCount() == 3));
        // The first comment row sits right after the header rows.
        android.view.View first = comments.getChildAt(comments.getHeaderViewsCount());
        assertEquals("Simple and quick, just what I needed.", ((android.widget.TextView) first.findViewById(
                com.qihoo360.newssdk.NewsSdkResources.IdRes.like_comm_content_text_view)).getText().toString());
        android.widget.TextView score = page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.app_info_comment_score_total_score);
        // The score is stars over votes: 438 / 100 = 4.38, shown to one decimal as 4.4.
        assertTrue(waitFor(() -> score.isShown() && score.getText().toString().equals("4.4"))); // 100 votes, 438 stars
    }

    /** A long press on the button of a running download offers to cancel it, and its release does not also pause it. */
    @Test
    public void aLongPressOnARunningDownloadOnlyOffersToCancel() throws Exception {
        NewsViewActivity portal = openPortal();
        assertTrue(waitFor(() -> NewsViewActivityTest.card(portal, ContainerApullApp14.class) != null));
        // the feed's app, restored from its saved form as an app card of type 48
        org.json.JSONObject saved = NewsViewActivityTest.card(portal, ContainerApullApp14.class).getTemplate().toJson();
        // Changing type to 48 in the saved JSON makes parseFromJson and createView yield a
        // ContainerApullApp48 instead of the feed's type 14 card.
        saved.put("type", 48);
        com.qihoo360.newssdk.template.model.AppItem app = com.qihoo360.newssdk.template.model.AppItem.parseFromJson(saved.toString());
        ContainerApullApp48 card = (ContainerApullApp48) com.qihoo360.newssdk.view.NewsViewFactory.createView(portal, app);
        // Adding the card to the activity's content attaches it, so isShown can become true; -1
        // and -2 are MATCH_PARENT and WRAP_CONTENT.
        portal.addContentView(card, new android.view.ViewGroup.LayoutParams(-1, -2));
        com.qihoo360.newssdk.export.DownloadCallback.onProgressUpdate(app.downloadId, 42); // the host app reports the download
        android.widget.ProgressBar button = card.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.app_progress_48);
        // The test waits until the item's first app reports status 3 before pressing.
        assertTrue(waitFor(() -> button.isShown() && app.appList.get(0).status == 3)); // the button shows 42%
        long down = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The main looper is advanced past the long-press timeout plus 100 ms so the long-press
        // fires before the ACTION_UP below; the up event reuses the same down time so it closes
        // the same gesture.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The confirm dialog is a PopupWindow, so it is looked up through the application shadow
        // and must be a ConfirmDialog that is showing.
        android.widget.PopupWindow dialog = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog instanceof com.qihoo360.newssdk.view.helper.ConfirmDialog && dialog.isShowing());
        String paused = portal.getString(com.qihoo360.newssdk.NewsSdkResources.StringRes.newssdk_app_pause_downloading, app.appList.get(0).appName);
        // This holds if no toast was shown or if the latest toast is not the pause text built with
        // the app's name.
        assertTrue(org.robolectric.shadows.ShadowToast.shownToastCount() == 0 || !paused.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTouchDuringTheClosingSlideKeepsThePageOpen() throws Exception {
        NewsViewActivity portal = openPortal();
        assertTrue(waitFor(() -> NewsViewActivityTest.card(portal, ContainerApullApp14.class) != null));
        NewsViewActivityTest.card(portal, ContainerApullApp14.class).performClick();
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(portal).getNextStartedActivity()).setup().get();
        // The first child of the content frame is the drag layout that handles the closing swipe.
        android.view.ViewGroup drag = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // a quick swipe right, released past a third of the width: the page starts sliding out to close
        long t = android.os.SystemClock.uptimeMillis();
        // Five x positions 10 ms apart, from 20 to 280, make a fast rightward swipe released after
        // 50 ms.
        float[] xs = {20, 60, 120, 200, 280};
        drag.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, xs[0], 200, 0));
        for (int i = 1; i < xs.length; i++) {
            drag.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, xs[i], 200, 0));
        }
        drag.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 280, 200, 0));
        // a finger comes down on it before it is gone: the slide stops and the page stays open
        drag.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 60, t + 60, android.view.MotionEvent.ACTION_DOWN, 150, 200, 0));
        // One second lets any slide run to its end; the page must still not be finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertFalse(page.isFinishing());
    }
}
