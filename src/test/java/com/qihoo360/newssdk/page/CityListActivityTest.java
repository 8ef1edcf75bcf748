package com.qihoo360.newssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevex.easytouch.ui350.NewsViewActivity;
import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.LocationCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15 (screens): the local channel, with no location known, opens the city list; the city picked is the one shown. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @Test
    public void pickingACityMakesItTheShownCity() throws Exception {
        NewsViewActivity portal = NewsViewActivityTest.openPortal();
        ViewGroup tabs = (ViewGroup) portal.findViewById(NewsSdkResources.IdRes.news_ll_title);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // the "Local" tab
        // no location is known: the page asks the user to choose a city
        assertTrue(NewsViewActivityTest.waitFor(() -> portal.findViewById(NewsSdkResources.IdRes.rl_select_city_no_location).isShown()));
        portal.findViewById(NewsSdkResources.IdRes.rl_select_city_no_location).performClick();
        Intent next = shadowOf(portal).getNextStartedActivity();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, next).setup().get();
        ListView list = (ListView) cities.findViewById(NewsSdkResources.IdRes.pinnedListView);
        assertEquals(6, list.getAdapter().getCount()); // three letters with one city each
        String picked = ((TextView) list.getAdapter().getView(3, null, list).findViewById(NewsSdkResources.IdRes.textItem)).getText().toString();
        shadowOf(list).performItemClick(3); // the city under the second letter
        assertEquals(true, cities.isFinishing());
        assertEquals(picked, LocationCache.getShowCity(cities).name);
        // back on the portal, the renamed tab's page loads the picked city's news at once
        String code = LocationCache.getShowCity(cities).code;
        assertTrue(NewsViewActivityTest.waitFor(() -> NewsViewActivityTest.lists(code).size() > 0
                && NewsViewActivityTest.feed(portal) != null && NewsViewActivityTest.feed(portal).getAdapter().getCount() > 2));
    }
}
