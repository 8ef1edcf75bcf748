/*
 * Covers a downloaded shop theme and a user theme through "My themes". The first test loads the
 * shop, opens a card's preview and runs the download service by hand until the theme is installed
 * on disk. It then applies the theme and deletes it from the default page. The second test writes
 * a user theme's folder straight to the theme root and applies it from the other tab. Both tests
 * poll with idle() in bounded loops, because the loads and file work end only after several passes
 * of the looper.
 */
package com.calbevex.easytouch.ui350;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.ui.MyThemeFragment;
import com.allerex.quicktouch.inland.ui.ThemeShopFragment;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** J19: main -> theme shop -> a card previews and its theme downloads there; my themes lists it, applies it and deletes it, and applies a user theme. */
@RunWith(RobolectricTestRunner.class)
public class MyThemeActivityTest {

    /**
     * The stub server is started once for the class, before any test, so the shop's list and theme
     * zips can be fetched.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void previewDownloadsThenMyThemesAppliesAndDeletes() throws Exception {
        ThemeShopActivity shop = ThemeShopActivityTest.openShop();
        ThemeShopFragment page = shop.adapter.getFragmentAt(shop.viewPager, 0);
        // Up to 600 idles are allowed for the first page's adapter to be made and filled.
        for (int i = 0; i < 600 && (page.adapter == null || page.adapter.themes.isEmpty()); i++) idle();
        // The first listed theme is used throughout, and its preview must show the name "Ocean".
        ThemeBean ocean = page.adapter.themes.get(0);

        // a card click opens the preview of that theme; its button downloads and installs it
        RecyclerView cards = (RecyclerView) page.getView().findViewById(R.id.lv_theme);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent show = shadowOf(shop).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), show.getComponent().getClassName());
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, show).setup().get();
        assertEquals("Ocean", ((TextView) preview.findViewById(R.id.tv_theme_name)).getText().toString());
        TextView button = (TextView) preview.findViewById(R.id.tv_download);
        assertEquals(preview.getString(R.string.free), button.getText().toString());
        button.performClick();
        Intent download;
        // The loop has an empty body. It skips started services until the download service's
        // intent appears, or until the queue is empty.
        while ((download = shadowOf(preview.getApplication()).getNextStartedService()) != null
                && !DownloadService.class.getName().equals(download.getComponent().getClassName())) {
        }
        // The download URL must end in /zip/<package>.zip, and that package is also the folder
        // name checked below.
        assertTrue(download.getStringExtra("url").endsWith("/zip/" + ocean.packageName + ".zip"));
        // Robolectric does not run started services, so the download service is built and its
        // onStart is called with start id 1.
        Robolectric.buildService(DownloadService.class, download).create().get().onStart(download, 1);
        // The test waits until the preview's theme status reaches 3, after which the button must
        // read as installed.
        for (int i = 0; i < 600 && preview.theme.status != 3; i++) idle();
        assertEquals(preview.getString(R.string.activity_theme_market_status_Installed), button.getText().toString());
        File themeDir = new File(ThemeManager.getThemeRootDir() + ocean.packageName);
        assertTrue(themeDir.isDirectory());

        // shop menu -> my themes: the default page lists the built-in theme and Ocean
        shadowOf(shop).clickMenuItem(R.id.menu_mytheme);
        Intent mine = shadowOf(shop).getNextStartedActivity();
        assertEquals(MyThemeActivity.class.getName(), mine.getComponent().getClassName());
        MyThemeActivity my = Robolectric.buildActivity(MyThemeActivity.class, mine).setup().get();
        idle();
        GridView grid = my.defaultFragment.gridView;
        // The default page holds two items, the built-in theme and Ocean, with Ocean at index 1.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(ocean.packageName, grid.getAdapter().getItem(1));

        // a tap applies Ocean
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.theme_0).performClick();
        // The apply counts as seen when the stored current theme is Ocean, or when a theme-change
        // broadcast names Ocean. Either one is enough.
        boolean applied = false;
        for (int i = 0; i < 200 && !applied; i++) {
            idle();
            applied = ocean.packageName.equals(ThemeManager.getCurrentThemePackage(my));
            for (Intent sent : shadowOf(my.getApplication()).getBroadcastIntents()) {
                applied |= EasyTouchService.ACTION_CHANGE_THEME.equals(sent.getAction()) && ocean.packageName.equals(sent.getStringExtra("theme"));
            }
        }
        assertTrue(applied);

        // a long press shows the close buttons; closing Ocean deletes its files and shrinks the list
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.theme_0).performLongClick();
        // The close button is read from a newly made view. Its being visible shows that the
        // long-press state is held by the adapter and not only by the view that was pressed.
        View close = grid.getAdapter().getView(1, null, grid).findViewById(R.id.ic_item_close_0);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        for (int i = 0; i < 200 && themeDir.exists(); i++) idle();
        assertFalse(themeDir.exists());
        // After Ocean's folder is gone, the list shrinks to one item and the current theme goes
        // back to the app's own package.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(my.getPackageName(), ThemeManager.getCurrentThemePackage(my));
    }

    @Test
    public void customTabAppliesAUserThemeWithoutThePraisePrompt() throws Exception {
        ThemeShopActivity shop = ThemeShopActivityTest.openShop();
        // a user theme as the editor saves it
        String theme = "u_" + shop.getPackageName() + "_1";
        File picture = new File(ThemeManager.getThemeRootDir() + theme + "/drawable-hdpi/btn_assistivetouch.jj");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Sixteen bytes are written, so the picture file exists in the theme's drawable-hdpi
            // folder.
            out.write(new byte[16]);
        }
        shadowOf(shop).clickMenuItem(R.id.menu_mytheme);
        MyThemeActivity my = Robolectric.buildActivity(MyThemeActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        idle();
        MyThemeFragment custom = null;
        // Of the activity's fragments, the one that is not the default page is taken as the custom
        // tab.
        for (Fragment f : my.getSupportFragmentManager().getFragments()) {
            if (f != my.defaultFragment) custom = (MyThemeFragment) f;
        }
        GridView grid = custom.gridView;
        assertEquals(theme, grid.getAdapter().getItem(0));

        // a tap applies the user theme through the user-theme path (changetype 1), which asks for no rating
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.theme_0).performClick();
        Intent sent = null;
        // Up to 200 idles are allowed for a theme-change broadcast that names the user theme.
        for (int i = 0; i < 200 && sent == null; i++) {
            idle();
            for (Intent s : shadowOf(my.getApplication()).getBroadcastIntents()) {
                if (EasyTouchService.ACTION_CHANGE_THEME.equals(s.getAction()) && theme.equals(s.getStringExtra("theme"))) sent = s;
            }
        }
        // changetype 1 marks the user-theme path, and no rating dialog may be the latest dialog.
        assertEquals(1, sent.getIntExtra("changetype", -1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof FiveStarGoodCommentActivity);
    }
}
