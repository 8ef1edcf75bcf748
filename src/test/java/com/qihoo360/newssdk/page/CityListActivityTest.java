package com.qihoo360.newssdk.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.util.LocationCache;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J15 (screens): the local channel's "select city" link opens the city list; the city picked is the one shown. */
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class CityListActivityTest {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @Test
    public void pickingACityMakesItTheShownCity() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SceneCommData scene = new SceneCommData();
        scene.scene = 1;
        scene.subscene = 1;
        Bundle bundle = new Bundle(); // as the local channel's "select city" row does
        bundle.putString("extra_key_scene_comm_data", scene.toJsonString());
        PageLauncher.openCityList(host, bundle);
        Intent next = shadowOf(host).getNextStartedActivity();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, next).setup().get();
        ListView list = (ListView) cities.findViewById(NewsSdkResources.IdRes.pinnedListView);
        assertEquals(6, list.getAdapter().getCount()); // three letters with one city each
        String picked = ((TextView) list.getAdapter().getView(3, null, list).findViewById(NewsSdkResources.IdRes.textItem)).getText().toString();
        shadowOf(list).performItemClick(3); // the city under the second letter
        assertEquals(true, cities.isFinishing());
        assertEquals(picked, LocationCache.getShowCity(cities).name);
    }
}
