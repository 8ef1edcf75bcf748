package com.calbevex.easytouch.ui350;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.GridView;

import com.allerex.quicktouch.inland.R;
import com.calbevex.easytouch.TestSupport;
import com.calbevex.simpletools.common.pref.PrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.net.URLEncoder;

/** J14: the search page shows hot words from the search server and opens a search for typed text; with no text the hint word is searched. */
@RunWith(RobolectricTestRunner.class)
public class SearchWebViewActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void hotWordsShowAndTypedTextIsSearched() throws Exception {
        SearchWebViewActivity search = Robolectric.buildActivity(SearchWebViewActivity.class).setup().get();
        GridView hotWords = (GridView) search.findViewById(R.id.gridView);
        for (int i = 0; i < 200 && hotWords.getAdapter() == null; i++) idle();
        assertEquals(8, hotWords.getAdapter().getCount());

        SearchView box = (SearchView) search.findViewById(R.id.searchtext);
        ShadowApplication app = shadowOf(search.getApplication());
        // with the field empty the search button looks up the hint, one of the hot words
        search.findViewById(R.id.iv_search).performClick();
        Intent hinted = app.getNextStartedActivity();
        assertTrue(hinted.getDataString(), hinted.getDataString().endsWith("&q=" + URLEncoder.encode(box.getQueryHint().toString(), "UTF-8")));

        box.setQuery("night mode", true);
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            idle();
            opened = app.getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("&q=night+mode"));
    }

    @Test
    public void fetchedSearchConfigIsUsedOnTheNextOpen() throws Exception {
        // the last open was long ago, so this open fetches the search config
        PrefUtils.putLong("last_time", 1000);
        PrefUtils.putLong("expire", 0);
        Robolectric.buildActivity(SearchWebViewActivity.class).setup();
        for (int i = 0; i < 200 && PrefUtils.getLong("expire", 0) == 0; i++) idle();

        // opened again within expire: no fetch, the search goes to the fetched search url
        SearchWebViewActivity again = Robolectric.buildActivity(SearchWebViewActivity.class).setup().get();
        ((SearchView) again.findViewById(R.id.searchtext)).setQuery("night mode", false);
        again.findViewById(R.id.iv_search).performClick();
        Intent opened = shadowOf(again.getApplication()).getNextStartedActivity();
        assertEquals("http://conf.search.example/search/s?by=hot&q=night+mode", opened.getDataString());
    }
}
