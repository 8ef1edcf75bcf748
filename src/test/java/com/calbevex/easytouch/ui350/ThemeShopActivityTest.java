/*
 * Tests the theme shop screen in four scenarios, each entering through openShop. openShop marks
 * external storage as mounted, gives it and the data directory free space, and follows the row on
 * the main screen. loadedPage polls until the pager's current page has its first themes.
 * nextStarted drains started service intents up to the first one for a given class. The server's
 * catalog puts Ocean first and Forest, a priced theme, second, and the free sort pages ten themes
 * at a time.
 */
package com.calbevex.easytouch.ui350;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.ui.ThemeShopFragment;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.TestSupport;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** J19: main screen -> theme shop; tabs are the server's sorts with paged lists; a free theme downloads, unzips and is applied. */
@RunWith(RobolectricTestRunner.class)
public class ThemeShopActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void freeThemeDownloadsUnzipsAndApplies() throws Exception {
        // Started first, because the last checks read its button and panel after the theme is
        // applied.
        EasyTouchService floating = TestSupport.startFloatingService();
        ThemeShopActivity shop = openShop();
        ThemeShopFragment page = shop.adapter.getFragmentAt(shop.viewPager, 0);
        // The fragment is fetched again on each pass because the pager may replace it while
        // loading; after the first pass it follows currentPosition.
        for (int i = 0; i < 600 && (page.adapter == null || page.adapter.themes.isEmpty()); i++) {
            idle();
            page = shop.adapter.getFragmentAt(shop.viewPager, shop.currentPosition);
        }
        ThemeBean ocean = page.adapter.themes.get(0);
        assertEquals("Ocean", ocean.name);

        // the card's download area; the service it starts fetches the zip and unzips it
        RecyclerView cards = (RecyclerView) page.getView().findViewById(R.id.lv_theme);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.theme_download).performClick();
        // nextStarted consumes intents of other services on its way to the DownloadService one.
        Intent download = nextStarted(shop, DownloadService.class);
        assertTrue(download.getStringExtra("url").endsWith("/zip/" + ocean.packageName + ".zip"));
        // Robolectric does not run a started service on its own, so the test creates it and calls
        // onStart with startId 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().get();
        service.onStart(download, 1);
        File themeDir = new File(ThemeManager.getThemeRootDir() + ocean.packageName);
        for (int i = 0; i < 600 && !ThemeManager.isThemeInstalled(ocean.packageName); i++) idle();
        assertTrue(new File(themeDir, "drawable-hdpi/theme_btn_pressed.png").exists());

        // installed now: the same button applies it
        for (int i = 0; i < 100 && ocean.status != 3; i++) idle();
        assertEquals(3, ocean.status);
        idle();
        assertEquals(shop.getString(R.string.activity_theme_market_status_Installed),
                ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_txt)).getText().toString());
        // Clicking the same download area on an installed theme applies it.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.theme_download).performClick();
        boolean applied = false;
        for (int i = 0; i < 100 && !applied; i++) {
            idle();
            applied = ocean.packageName.equals(ThemeManager.getCurrentThemePackage(shop));
            for (Intent sent : shadowOf(shop.getApplication()).getBroadcastIntents()) {
                applied |= EasyTouchService.ACTION_CHANGE_THEME.equals(sent.getAction()) && ocean.packageName.equals(sent.getStringExtra("theme"));
            }
        }
        assertTrue(applied);
        // Applying the theme also leaves a directory named after the package in the app's files
        // dir.
        assertTrue(new File(shop.getFilesDir(), ocean.packageName).isDirectory());

        // the floating button and its panel now draw the theme's pictures, in its colour
        View button = floating.floatButton.getFloatButton();
        for (int i = 0; i < 100 && !(button.getBackground().getCurrent() instanceof BitmapDrawable); i++) idle();
        // A pixel near the button's corner must match the color of the theme's picture.
        assertEquals(0xff2a6fdb, ((BitmapDrawable) button.getBackground().getCurrent()).getBitmap().getPixel(1, 1));
        assertTrue(floating.easyTouchPanel.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void pricedThemeWithoutCoinsIsRefusedAndTheFailureNotifies() throws Exception {
        ThemeShopActivity shop = openShop();
        ThemeShopFragment page = loadedPage(shop);
        ThemeBean forest = page.adapter.themes.get(1);
        assertEquals("Forest", forest.name);
        // Forest starts in status 1, which the download click below does not turn into an install.
        assertEquals(1, forest.status);

        // a priced theme's download button: the download starts, but no spend covered it
        RecyclerView cards = (RecyclerView) page.getView().findViewById(R.id.lv_theme);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_download).performClick();
        Intent download = nextStarted(shop, DownloadService.class);
        Robolectric.buildService(DownloadService.class, download).create().get().onStart(download, 1);
        NotificationManager nm = (NotificationManager) shop.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for any notification, which here comes from the failed download.
        for (int i = 0; i < 300 && shadowOf(nm).getAllNotifications().isEmpty(); i++) idle();

        // the server refused the zip: nothing is installed and the failure notification shows
        List<StubServer.Req> asked = StubServer.received("catalog.provider.example", "/res/zip/" + forest.packageName + ".zip");
        // Exactly one request for Forest's zip reached the server, so the refusal came from the
        // server and not from a skipped download.
        assertEquals(1, asked.size());
        assertFalse(ThemeManager.isThemeInstalled(forest.packageName));
        assertEquals(shop.getString(R.string.notification_theme_download_error_title),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void tabsAreServerSortsAndScrolledPageLoadsNextPage() throws Exception {
        ThemeShopActivity shop = openShop();
        loadedPage(shop);
        TabLayout tabs = (TabLayout) shop.findViewById(R.id.tab_layout);
        // The three tab titles come from the server's sorts, in its order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Free", tabs.getTabAt(1).getText().toString());
        assertEquals("Paid", tabs.getTabAt(2).getText().toString());

        // the Free tab (sortId 2) lists the first ten free themes, by weight
        tabs.getTabAt(1).select();
        ThemeShopFragment free = loadedPage(shop);
        // Selecting the tab moves currentPosition, which loadedPage follows.
        assertEquals(1, shop.currentPosition);
        List<StubServer.Req> asked = StubServer.received("catalog.provider.example", "/data/zip/page/querylanguagethemes");
        assertEquals("2", asked.get(asked.size() - 1).param("sort"));
        assertEquals(10, free.adapter.themes.size());
        assertEquals("Night", free.adapter.themes.get(1).name);
        // The tenth theme's weight is what the next page request must send as "begin".
        int lastWeight = free.adapter.themes.get(9).weight;

        // scrolled to its end, the page asks for the themes after the last one and appends them
        RecyclerView cards = (RecyclerView) free.getView().findViewById(R.id.lv_theme);
        // Scrolling to the last card triggers the request for the next page.
        cards.smoothScrollToPosition(cards.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 600 && free.adapter.themes.size() == 10; i++) idle();
        asked = StubServer.received("catalog.provider.example", "/data/zip/page/querylanguagethemes");
        assertEquals("2", asked.get(asked.size() - 1).param("sort"));
        assertEquals(String.valueOf(lastWeight), asked.get(asked.size() - 1).param("begin"));
        // Twelve themes means the two from the second page were appended after the first ten.
        assertEquals(12, free.adapter.themes.size());
        assertEquals("Glacier", free.adapter.themes.get(11).name);
    }

    @Test
    public void thumbnailsLoadOnceThePagerComesToRest() throws Exception {
        ThemeShopActivity shop = openShop();
        loadedPage(shop);
        // the user drags the pager and lets it come to rest; a thumbnail asked for then still arrives
        shop.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        shop.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        // A one-slot array lets the anonymous listener store the bitmap where the test can read
        // it.
        final Bitmap[] thumbnail = new Bitmap[1];
        ImageLoaderHelper.getImageLoader(shop).loadImage("http://catalog.provider.example:8080/res/cover/rest.png", new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                thumbnail[0] = loadedImage;
            }
        });
        // Polls until the listener has stored the bitmap or the cap is reached.
        for (int i = 0; i < 300 && thumbnail[0] == null; i++) idle();
        assertNotNull(thumbnail[0]);
    }

    /** The shown page once its first themes have arrived. */
    private static ThemeShopFragment loadedPage(ThemeShopActivity shop) throws InterruptedException {
        ThemeShopFragment page = shop.adapter.getFragmentAt(shop.viewPager, shop.currentPosition);
        // The page is fetched again on each pass, because the pager may recreate it; the loop ends
        // on the first themes or after 600 idles.
        for (int i = 0; i < 600 && (page.adapter == null || page.adapter.themes.isEmpty()); i++) {
            idle();
            page = shop.adapter.getFragmentAt(shop.viewPager, shop.currentPosition);
        }
        return page;
    }

    /** With storage to download to: main screen -> theme shop row -> the shop. */
    static ThemeShopActivity openShop() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers total, free and available block counts so that the shop's storage checks find
        // room to download to.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_activity_themeshop_title).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeShopActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ThemeShopActivity.class, next).setup().get();
    }

    private static Intent nextStarted(ThemeShopActivity shop, Class<?> service) {
        Intent intent;
        // The loop has an empty body: each intent that does not match is consumed and dropped, and
        // the result is null if no intent for the class was started.
        while ((intent = shadowOf(shop.getApplication()).getNextStartedService()) != null
                && !service.getName().equals(intent.getComponent().getClassName())) {
        }
        return intent;
    }
}
