package com.qihoo360.newssdk.page;

import static com.calbevex.easytouch.ui350.NewsViewActivityTest.feed;
import static com.calbevex.easytouch.ui350.NewsViewActivityTest.openPortal;
import static com.calbevex.easytouch.ui350.NewsViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calbevex.easytouch.ui350.NewsViewActivity;
import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.ui.channel.ChannelEditItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J15 (screens): the video channel, picked in the channel editor, lists videos; a video opens the video page. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoPageTest {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    static ChannelEditItem item(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ChannelEditItem && name.equals(((ChannelEditItem) v).getText())) return (ChannelEditItem) v;
        }
        return null;
    }

    /** From the portal: the video channel (added in the channel editor when missing), its first video, on wifi. */
    static NewsVideoPage openVideoPage() throws Exception {
        NewsViewActivity portal = openPortal();
        portal.findViewById(NewsSdkResources.IdRes.news_img_title_add).performClick();
        ChannelEditorPage editor = Robolectric.buildActivity(ChannelEditorPage.class, shadowOf(portal).getNextStartedActivity()).setup().get();
        ChannelEditItem more = item((ViewGroup) editor.findViewById(NewsSdkResources.IdRes.news_channel_edit_channelGroupUnedit), "Video");
        if (more != null) { // not among my channels yet: add it
            more.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        item((ViewGroup) editor.findViewById(NewsSdkResources.IdRes.news_channel_edit_channelGroupEdit), "Video").performClick();
        assertTrue(waitFor(() -> NewsViewActivityTest.lists("video").size() > 0 && feed(portal) != null && feed(portal).getAdapter().getCount() > 2
                && feed(portal).getChildAt(feed(portal).getHeaderViewsCount()).findViewById(NewsSdkResources.IdRes.news_display_21) != null));
        ListView list = feed(portal);
        ViewGroup card = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
        card.findViewById(NewsSdkResources.IdRes.news_display_21).performClick();
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(NewsVideoPage.class.getName(), next.getComponent().getClassName());
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) portal.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)); // on wifi: no mobile data prompt
        return Robolectric.buildActivity(NewsVideoPage.class, next).setup().get();
    }

    @Test
    public void aVideoOpensTheVideoPage() throws Exception {
        NewsVideoPage page = openVideoPage();
        // the page asks the server for the video's details (its play link), with this device's id
        assertTrue(waitFor(() -> StubServer.received().stream().anyMatch(r -> r.toString().contains("m.newsfeed.example/a/") && !r.param("uid").isEmpty())));
        // and plays the media its play link names
        android.widget.VideoView video = page.findViewById(com.qihoo360.newssdk.R.id.vp_videov);
        assertTrue(waitFor(() -> String.valueOf(shadowOf(video).getVideoURIString()).matches("http://m.newsfeed.example/v/\\d+.mp4")));
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // under the video, the page lists the related videos the server's relate answer names
        ListView related = (ListView) page.findViewById(NewsSdkResources.IdRes.vinfo_listview);
        assertTrue(waitFor(() -> relatedTitle(related) != null));
        assertTrue(relatedTitle(related).startsWith("Video story "));
        assertTrue(StubServer.received("m.newsfeed.example", "/relate").size() > 0);
    }

    @Test
    public void aLikeIsCountedOnTheServer() throws Exception {
        NewsVideoPage page = openVideoPage();
        // the page counts the like up, and the server counts it too
        android.widget.TextView zan = page.findViewById(NewsSdkResources.IdRes.vinfo_zan);
        assertTrue(waitFor(() -> !StubServer.received("user.newsfeed.example", "/article/zc").isEmpty()));
        String counts = "http://user.newsfeed.example/article/zc?" + StubServer.received("user.newsfeed.example", "/article/zc").get(0).query;
        int likes = serverLikes(counts);
        assertTrue(waitFor(() -> zan.getText().toString().equals(String.valueOf(likes))));
        zan.performClick();
        assertEquals(String.valueOf(likes + 1), zan.getText().toString());
        assertTrue(waitFor(() -> serverLikes(counts) == likes + 1));
    }

    /** The like count the server answers for a video (its zc_get address, as the page asked it). */
    static int serverLikes(String zcGet) {
        try (java.io.InputStream in = new java.net.URL(zcGet).openStream()) {
            String body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return new org.json.JSONObject(body).getJSONArray("data").getJSONObject(0).getInt("zan");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The title of the first related video row, scrolled to as the user does; null while none is listed. */
    static String relatedTitle(ListView list) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            list.setSelection(p);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (int i = 0; i < list.getChildCount(); i++) {
                View title = list.getChildAt(i).findViewById(NewsSdkResources.IdRes.relate_title);
                if (title != null && title.isShown()) return ((android.widget.TextView) title).getText().toString();
            }
        }
        return null;
    }
}
