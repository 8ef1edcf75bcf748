package com.qihoo360.newssdk.page;

import static com.calbevex.easytouch.ui350.NewsViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** J15 (screens): an app card opens the app detail page, which asks the app store for the app's details. */
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class AppDetailActivityTest {

    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @Test
    public void anAppCardOpensTheAppDetailPage() throws Exception {
        AppItem app = AppItem.parseFromJson("{\"tt\":1,\"type\":14,\"scene\":1,\"subscene\":1,\"channel\":\"youlike\",\"uniqueid\":\"app1\","
                + "\"app_list\":[{\"app_name\":\"Notes\",\"pkgname\":\"example.notes\",\"soft_id\":\"7\"}]}");
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        PageLauncher.openAppDetail(feed, app); // what an app card does when its body is tapped
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> !StubServer.received("openbox.appstore.example", "/iservice/getAppDetail").isEmpty()));
        assertEquals("example.notes", StubServer.received("openbox.appstore.example", "/iservice/getAppDetail").get(0).param("pname"));
        assertEquals("Notes", ((android.widget.TextView) page.findViewById(com.qihoo360.newssdk.NewsSdkResources.IdRes.app_title)).getText().toString());
    }
}
