package com.allerex.quicktouch.inland.main.ui;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.TestSupport;
import com.e.deviceid.UuidProvider;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J20: the coin shop shows the server's balance; a buy the balance does not cover is refused, one it covers spends; back leaves once the download is complete. */
@RunWith(RobolectricTestRunner.class)
public class ThemeShopActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void buyIsRefusedWithTooFewCoinsAndSpendsWhenCovered() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String uuid = UuidProvider.getId(org.robolectric.RuntimeEnvironment.getApplication());
        StubServer.setCoins(uuid, 35);
        ThemeShopActivity shop = Robolectric.buildActivity(ThemeShopActivity.class).setup().get();
        TextView balance = (TextView) shop.findViewById(R.id.my_coins);
        String coins = shop.getString(R.string.my_coins);
        for (int i = 0; i < 600 && (shop.themeAdapter == null || !balance.getText().toString().equals(coins + 35)); i++) idle();
        assertEquals(coins + 35, balance.getText().toString());

        ListView list = (ListView) shop.findViewById(R.id.lv_theme);
        int sunset = indexOf(shop, "Sunset"), forest = indexOf(shop, "Forest");
        assertEquals(40, shop.themeAdapter.getThemes().get(sunset).price);

        // 40 coins asked, 35 held: refused here, the server is not charged and nothing downloads
        shop.themeAdapter.getView(sunset, null, list).findViewById(R.id.btn_theme_action).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not enough coins"));
        assertEquals(35, StubServer.getCoins(uuid));
        assertNull(shadowOf(shop.getApplication()).getNextStartedService());

        // 30 coins asked: the server takes them, the balance goes down and the theme downloads
        shop.themeAdapter.getView(forest, null, list).findViewById(R.id.btn_theme_action).performClick();
        Intent download = null;
        for (int i = 0; i < 600 && download == null; i++) {
            idle();
            download = shadowOf(shop.getApplication()).getNextStartedService();
        }
        assertEquals(5, StubServer.getCoins(uuid));
        assertEquals(coins + 5, balance.getText().toString());
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith("/zip/com.calbevex.assistivetouch.theme.forest.zip"));
        // the spend named the theme, so the ledger knows what it paid for (the server then serves its zip)
        List<StubServer.Req> spends = StubServer.received("usertheme.provider.example", "/user/coin/change");
        assertEquals("com.calbevex.assistivetouch.theme.forest", spends.get(spends.size() - 1).param("package_name"));

        // its download reaches 100 percent (the unzip still runs): back leaves the shop
        Intent progress = download.getParcelableExtra("on_progress_intent");
        shop.sendBroadcast(progress.putExtra("progress", 100));
        idle();
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }

    private static int indexOf(ThemeShopActivity shop, String name) {
        for (int i = 0; i < shop.themeAdapter.getCount(); i++) {
            if (name.equals(((ThemeInfo) shop.themeAdapter.getItem(i)).name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }
}
