/*
 * Opens the theme search screen from the shop's search menu item, searches for "sun", and checks
 * both the single listed theme and the "text" parameter of the last request the server recorded.
 * It then clears the field and searches "sun" again. Comparing request counts shows that the empty
 * search asks the server nothing and the repeat asks once.
 */
package com.calbevex.easytouch.ui350;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.allerex.quicktouch.inland.R;
import com.calbevex.easytouch.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** J19: main -> theme shop -> search: the typed name goes to the theme server and the matching theme is listed. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSearchActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void searchFindsThemeByName() throws Exception {
        ThemeShopActivity shop = ThemeShopActivityTest.openShop();
        // The shadow clicks the menu item as if it were picked from the action bar; the started
        // intent is then checked and used to build the search screen.
        shadowOf(shop).clickMenuItem(R.id.ab_search);
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ThemeSearchActivity.class.getName(), next.getComponent().getClassName());

        ThemeSearchActivity search = Robolectric.buildActivity(ThemeSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("sun");
        search.findViewById(R.id.re_search).performClick();
        // Results arrive asynchronously, so the loop idles until the adapter's list is no longer
        // empty or the cap is reached.
        for (int i = 0; i < 600 && search.adapter.themes.isEmpty(); i++) idle();
        assertEquals(1, search.adapter.getItemCount());
        assertEquals("Sunset", search.adapter.themes.get(0).name);
        // received returns the requests recorded for that host and path; the last one is this
        // search.
        List<StubServer.Req> asked = StubServer.received("catalog.provider.example", "/data/zip/page/querylanguagethemes");
        assertEquals("sun", asked.get(asked.size() - 1).param("text"));

        // the field cleared hides the list; the same name searched again asks again and lists it again
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        search.findViewById(R.id.re_search).performClick();
        // An empty field hides the result list.
        assertEquals(View.GONE, search.findViewById(R.id.lv_theme_search).getVisibility());
        ((EditText) search.findViewById(R.id.et_search)).setText("sun");
        search.findViewById(R.id.re_search).performClick();
        for (int i = 0; i < 600 && search.findViewById(R.id.lv_theme_search).getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_theme_search).getVisibility());
        // asked was counted before the empty search, so exactly one more request shows that the
        // empty field asked nothing and the repeated "sun" asked once.
        assertEquals(asked.size() + 1, StubServer.received("catalog.provider.example", "/data/zip/page/querylanguagethemes").size());
    }
}
