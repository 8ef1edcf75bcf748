package com.qihoo360.newssdk.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.NewsSdkResources;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J15 (screens): a tapped picture of a strip (the app page's screenshots) opens the image page at that picture. */
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class NewsImagePageTest {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @Test
    public void imagePageShowsThePicturesFromTheTappedOne() throws Exception {
        Activity strip = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://m.newsfeed.example/img/1.png", "http://m.newsfeed.example/img/2.png"));
        NewsImagePage.startPageSimpleType(strip, null, urls, 1); // as HorizontalImageView does for its second picture
        NewsImagePage page = Robolectric.buildActivity(NewsImagePage.class, shadowOf(strip).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(NewsSdkResources.IdRes.news_image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
