package com.qihoo360.newssdk.page;

import static com.calbevex.easytouch.ui350.NewsViewActivityTest.openPortal;
import static com.calbevex.easytouch.ui350.NewsViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.calbevex.easytouch.ui350.NewsViewActivity;
import com.qihoo360.newssdk.view.impl.ContainerApullApp14;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J15 (screens): the feed's app card opens the app detail page, which asks the app store for the app's details. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @Test
    public void anAppCardOpensTheAppDetailPage() throws Exception {
        NewsViewActivity portal = openPortal();
        assertTrue(waitFor(() -> NewsViewActivityTest.card(portal, ContainerApullApp14.class) != null)); // the app card among the news
        NewsViewActivityTest.card(portal, ContainerApullApp14.class).performClick();
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> !StubServer.received("openbox.appstore.example", "/iservice/getAppDetail").isEmpty()));
        assertEquals("example.notes", StubServer.received("openbox.appstore.example", "/iservice/getAppDetail").get(0).param("pname"));
        assertEquals("Notes", ((android.widget.TextView) page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.app_title)).getText().toString());
        // the store's details: the app's description, its comments (the liked ones first) and its score
        android.widget.TextView brief = page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.detail_info);
        assertTrue(waitFor(() -> brief.isShown() && brief.getText().toString().startsWith("A notes app:")));
        android.widget.ListView comments = page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.comment_list);
        assertTrue(waitFor(() -> comments.isShown() && comments.getAdapter() != null && comments.getAdapter().getCount() - comments.getHeaderViewsCount() == 3));
        android.view.View first = comments.getChildAt(comments.getHeaderViewsCount());
        assertEquals("Simple and quick, just what I needed.", ((android.widget.TextView) first.findViewById(
                com.qihoo360.newssdk.NewsSdkResources.IdRes.like_comm_content_text_view)).getText().toString());
        android.widget.TextView score = page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.app_info_comment_score_total_score);
        assertTrue(waitFor(() -> score.isShown() && score.getText().toString().equals("4.4"))); // 100 votes, 438 stars
    }
}
