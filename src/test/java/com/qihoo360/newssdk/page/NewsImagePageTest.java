package com.qihoo360.newssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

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
        // the first picture is pulled down a little and let go: it starts springing back
        assertTrue(NewsViewActivityTest.waitFor(() -> pager.findViewById(0) != null));
        View photo = pager.findViewById(0); // the picture's drag layout
        View background = page.findViewById(NewsSdkResources.IdRes.news_image_alphabg);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 4; i++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 100 + 10 * i, 0));
        }
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 140, 0));
        // a finger catches it before it is back and drags on: the background fades with the drag,
        // and the stopped spring-back does not end the new drag (which makes the background opaque)
        photo.dispatchTouchEvent(MotionEvent.obtain(t + 60, t + 60, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t + 60, t + 80, MotionEvent.ACTION_MOVE, 100, 130, 0));
        float faded = background.getAlpha();
        assertTrue(faded < 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(faded, background.getAlpha(), 0f);
    }
}
