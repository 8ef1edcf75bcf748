package com.qihoo360.newssdk.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.calbevex.easytouch.ui350.NewsViewActivity;
import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.view.impl.ContainerNews6;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15 (screens): a photo set in the feed opens the image page with its pictures. */
@RunWith(RobolectricTestRunner.class)
public class NewsImagePageTest {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @Test
    public void aPhotoSetInTheFeedOpensTheImagePage() throws Exception {
        NewsViewActivity portal = NewsViewActivityTest.openPortal();
        ContainerNews6 photos = NewsViewActivityTest.card(portal, ContainerNews6.class);
        photos.findViewById(NewsSdkResources.IdRes.news_root_layout_6).performClick();
        NewsImagePage page = Robolectric.buildActivity(NewsImagePage.class, shadowOf(portal).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(NewsSdkResources.IdRes.news_image_pager);
        // the set's pictures, from the article's details on the server
        assertTrue(NewsViewActivityTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
    }
}
