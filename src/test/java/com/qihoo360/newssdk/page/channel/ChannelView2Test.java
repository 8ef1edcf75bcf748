/*
 * Opens the news activity while the stub news server is stopped, then checks that its error page
 * appears and that the feed view is hidden.
 */
package com.qihoo360.newssdk.page.channel;

import static com.calbevex.easytouch.ui350.NewsViewActivityTest.errorPage;
import static com.calbevex.easytouch.ui350.NewsViewActivityTest.feed;
import static com.calbevex.easytouch.ui350.NewsViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calbevex.easytouch.ui350.NewsViewActivity;
import com.calbevex.easytouch.ui350.NewsViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J15 (screens): when the news server does not answer, the channel page shows its error page instead of the feed. */
@RunWith(RobolectricTestRunner.class)
public class ChannelView2Test {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @After
    public void restartServer() throws Exception {
        // The test stops the server, so it is started again here and stays running for later
        // tests. The check avoids starting it twice.
        if (!StubServer.isRunning()) StubServer.start();
    }

    @Test
    public void aFeedThatCannotLoadShowsTheErrorPage() throws Exception {
        // The server is stopped before the activity is built, so the activity's feed request finds
        // no server.
        StubServer.stop();
        Intent panelItem = new Intent().setClassName(RuntimeEnvironment.getApplication(), NewsViewActivity.class.getName());
        NewsViewActivity activity = Robolectric.buildActivity(NewsViewActivity.class, panelItem).setup().get();
        // The error page may appear only after setup returns, so the test waits for it rather than
        // checking once.
        assertTrue(waitFor(() -> errorPage(activity) != null));
        assertEquals(View.GONE, feed(activity).getVisibility());
    }
}
