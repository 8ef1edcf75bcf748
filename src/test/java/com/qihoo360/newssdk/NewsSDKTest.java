package com.qihoo360.newssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.qihoo360.newssdk.api.ItemListLoader;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.api.StatusApi;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.export.request.RequestExport;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.template.model.NewsCardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J15 (core): the start's NewsSDK.init, channels and a channel's news from the news server, a like, a failed request. */
@RunWith(RobolectricTestRunner.class)
public class NewsSDKTest {

    private static <T> T take(BlockingQueue<T> q) throws InterruptedException {
        T v = q.poll(20, TimeUnit.SECONDS);
        if (v == null) throw new AssertionError("no answer");
        return v;
    }

    @Test
    public void feedComesFromTheServerAndLikesCount() throws Exception {
        // the app's start in its service process runs NewsSDK.init and the local policies
        com.calbevex.easytouch.ui350.NewsViewActivityTest.initNews();
        Application app = RuntimeEnvironment.getApplication();

        BlockingQueue<List<Channel>> channels = new ArrayBlockingQueue<>(1);
        ItemListLoader.requestItems(app, items -> channels.add(items));
        List<Channel> tabs = take(channels);
        assertEquals("youlike", tabs.get(0).code);
        assertEquals("For you", tabs.get(0).name);

        BlockingQueue<List<FeedItem>> news = new ArrayBlockingQueue<>(1);
        RequestExport.requestByPolicy(app, 1, 1, 0, "youlike", results -> news.add(new ArrayList<>(results)));
        List<FeedItem> feed = take(news);
        assertEquals(7, feed.size()); // the six news slots of the policy and the server's one app card
        NewsCardItem first = (NewsCardItem) feed.get(0);
        assertTrue(first.title.startsWith("Youlike story"));

        // a category's news asked by another id: the answer is matched to the request and delivered when it
        // comes, not at the five-second expiry
        SceneCommData scene = new SceneCommData();
        scene.scene = 1;
        scene.subscene = 1;
        scene.stype = "";
        BlockingQueue<List<FeedItem>> byId = new ArrayBlockingQueue<>(1);
        long asked = System.currentTimeMillis();
        PolicyCache.requestByCategory(app, scene, "tech", "sport", results -> byId.add(new ArrayList<>(results)));
        take(byId);
        assertTrue(System.currentTimeMillis() - asked < 5000);

        BlockingQueue<String> counts = new ArrayBlockingQueue<>(2);
        StatusApi.getStatus(app, first.rawUrl, (url, list) -> counts.add(list.get(0).praise));
        int before = Integer.parseInt(take(counts));
        BlockingQueue<StatusApi.ActionResult> sent = new ArrayBlockingQueue<>(1);
        StatusApi.sendAction(app, first.rawUrl, first.ucheck, "list", 1, (url, result) -> sent.add(result));
        assertEquals(0, take(sent).errno);
        StatusApi.getStatus(app, first.rawUrl, (url, list) -> counts.add(list.get(0).praise));
        assertEquals(before + 1, Integer.parseInt(take(counts)));

        assumeTrue(StubServer.isRunning()); // the server is this test's own, so it can be stopped
        StubServer.stop(); // server down: the list request fails and says so
        BlockingQueue<Object[]> failed = new ArrayBlockingQueue<>(1);
        RequestExport.requestNews(app, 1, 1, 0, "youlike", 10,
                (url, list, flag) -> failed.add(new Object[] {list, flag}));
        Object[] answer = take(failed);
        assertNull(answer[0]);
        assertEquals(StatsRecorder.RequestStat.TYPE_SECOND, answer[1]);
        assertFalse(StubServer.isRunning());
    }
}
