package com.qihoo360.newssdk.view;

import static com.calbevex.easytouch.ui350.NewsViewActivityTest.openPortal;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.calbevex.easytouch.ui350.NewsViewActivity;
import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.page.AdWebViewPage;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.view.impl.ContainerApullMv506;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15 (screens): the feed's ad cards open their ads. */
@RunWith(RobolectricTestRunner.class)
public class ContainerApullMv506Test {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    /** A link ad without a deep link that asks for the in-app page opens there, though a browser could take its url. */
    @Test
    public void aLinkAdWithoutDeepLinkOpensTheInAppAdPage() throws Exception {
        NewsViewActivity portal = openPortal();
        // a browser on the phone handles http links
        ComponentName browser = new ComponentName("example.browser", "example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(portal.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(portal.getPackageManager()).addIntentFilterForActivity(browser, web);
        // a multi-ad card of type 506, restored from its saved form: a link ad (interaction 2) opened in the app (open type 0)
        MultiVideoTemplate ad = MultiVideoTemplate.fromJson("{\"type\":506,\"mv_list\":[{\"interaction_type\":2,\"open_type\":0,"
                + "\"interaction_object\":{\"url\":\"http://ads.example/landing\"}}]}");
        ContainerApullMv506 card = (ContainerApullMv506) NewsViewFactory.createView(portal, ad);
        portal.addContentView(card, new android.view.ViewGroup.LayoutParams(-1, -2));
        card.performClick();
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(AdWebViewPage.class.getName(), next.getComponent() == null ? next.toString() : next.getComponent().getClassName());
        assertEquals("http://ads.example/landing", next.getStringExtra("extra_key_initial_url"));
    }
}
