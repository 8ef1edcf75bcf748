/*
 * Runs one long journey through the theme editor, with the floating service already running: shop,
 * add-theme button, editor. It then goes through the button picture, the panel corner and picture,
 * and an icon pack fetched from the theme server, and finally saves. pickAndCrop plays the gallery
 * and the crop screen by hand. drag feeds raw touch events to a slider. Each idle() loop has a
 * fixed cap, so async work that never finishes ends in a failed assertion instead of a hang. The
 * final checks read the floating service's views, so the service must be started before the theme
 * changes.
 */
package com.calbevex.easytouch.ui350;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.support.v7.widget.RecyclerView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** J19: main -> theme shop -> editor: a cropped picture for the button and the panel, an icon pack; save makes a user theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeEditActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before every test in the class, so the shop, icon-pack and download requests
        // have something to answer them.
        TestSupport.startServer();
    }

    @Test
    public void editorCropsButtonAndPanelPicksIconPackAndSaves() throws Exception {
        EasyTouchService floating = TestSupport.startFloatingService();
        ThemeShopActivity shop = ThemeShopActivityTest.openShop();
        shop.findViewById(R.id.fab_addtheme).performClick();
        // The shadow records the started intent instead of launching it, so the editor is built
        // from that intent and keeps its extras.
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ThemeEditActivity.class.getName(), next.getComponent().getClassName());
        ThemeEditActivity edit = Robolectric.buildActivity(ThemeEditActivity.class, next).setup().get();
        idle();

        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        // A solid red 600 by 800 PNG is written to external storage so that the picker result
        // points at a real decodable file; red is what the last pixel check expects on the
        // floating button.
        Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // button page: pick a photo, crop it
        edit.floatButtonFragment.getView().findViewById(R.id.btn_change_pic).performClick();
        // Clip type 0 belongs to the button page and 1 to the panel page; pickAndCrop asserts that
        // the crop intent carries the given type.
        pickAndCrop(edit, photo, 0);
        assertTrue(edit.floatButtonChanged);

        // panel page: dragging the corner slider rounds the panel and keeps the value
        drag(edit.floatPanelFragment.getView().findViewById(R.id.seek_bar_panel));
        // The corner is read from the stored preference and compared with the bar's progress,
        // which shows that the drag alone wrote it.
        int corner = DeviceSettings.getIntPreference("panelCorner");
        assertTrue(corner > 50);
        assertEquals(corner, ((SeekBar) edit.floatPanelFragment.getView().findViewById(R.id.seek_bar_panel)).getProgress());

        // then a photo, cropped to the panel and search bar pictures
        edit.floatPanelFragment.getView().findViewById(R.id.btn_change_pic).performClick();
        pickAndCrop(edit, photo, 1);
        assertTrue(edit.panelPictureChanged);

        // icon page: the packs come from the theme server; picking one downloads and shows it
        ((ViewPager) edit.findViewById(R.id.pager)).setCurrentItem(2);
        RecyclerView icons = (RecyclerView) edit.panelPreview.getView().findViewById(R.id.gv_icon);
        // Waits for at least two packs, because position 1 is clicked next.
        for (int i = 0; i < 600 && (icons.getAdapter() == null || icons.getAdapter().getItemCount() < 2); i++) idle();
        // RecyclerView only has view holders for laid-out positions, so it is measured and laid
        // out at 480 by 800 before findViewHolderForAdapterPosition is used.
        icons.measure(0, 0);
        icons.layout(0, 0, 480, 800);
        icons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ima_icon).performClick();
        Intent download = null;
        for (int i = 0; i < 200 && download == null; i++) {
            idle();
            // Each pass drains every started service intent and keeps the DownloadService one,
            // since other services can be started as well.
            for (Intent s; (s = shadowOf(edit.getApplication()).getNextStartedService()) != null; ) {
                if (DownloadService.class.getName().equals(s.getComponent().getClassName())) download = s;
            }
        }
        assertTrue(download.getStringExtra("url").endsWith("/zip1/com.calbevex.assistivetouch.icon.round.zip"));
        // The service is not run by itself here, so the test creates it and calls onStart with the
        // download intent.
        Robolectric.buildService(DownloadService.class, download).create().get().onStart(download, 1);
        // The preview switches to the pack only after the download has been unzipped; the file
        // check below looks for the unzipped pack under the theme root.
        for (int i = 0; i < 600 && !"com.calbevex.assistivetouch.icon.round".equals(edit.panelPreview.currentTheme); i++) idle();
        assertEquals("com.calbevex.assistivetouch.icon.round", edit.panelPreview.currentTheme);
        assertTrue(new File(ThemeManager.getThemeRootDir() + "com.calbevex.assistivetouch.icon.round/drawable/selector_ic_home.xml").exists());

        // save: a user theme with the cropped pictures and the pack's icons becomes the current theme
        shadowOf(edit).clickMenuItem(R.id.menu_theme_edit);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        String theme = shadowOf(edit).getResultIntent().getStringExtra("theme");
        assertTrue(ThemeManager.isUserTheme(theme));
        File dir = new File(ThemeManager.getThemeRootDir() + theme + "/drawable-hdpi");
        // Each cropped picture and a pack icon must exist as a non-empty file in the new theme's
        // hdpi folder.
        for (String name : new String[]{"btn_assistivetouch.jj", "bg_touch.jj", "search_panel.jj", "ic_item_normal.png"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        // The theme counts as applied if the current-theme setting already names it or if a
        // change-theme broadcast carried its name.
        boolean applied = theme.equals(ThemeManager.getCurrentThemePackage(edit));
        for (Intent sent : shadowOf(edit.getApplication()).getBroadcastIntents()) {
            applied |= EasyTouchService.ACTION_CHANGE_THEME.equals(sent.getAction()) && theme.equals(sent.getStringExtra("theme"));
        }
        assertTrue(applied);

        // the floating button shows the edited picture (the red photo), the panel items the pack's (its colour)
        View button = floating.floatButton.getFloatButton();
        // Polls until the button's current background state is a bitmap, that is, until the theme
        // picture has been loaded.
        for (int i = 0; i < 100 && !(button.getBackground().getCurrent() instanceof BitmapDrawable); i++) idle();
        // A pixel near the corner of the cropped photo must still be red.
        assertEquals(Color.RED, ((BitmapDrawable) button.getBackground().getCurrent()).getBitmap().getPixel(1, 1));
        View home = floating.easyTouchPanel.getRootView().findViewById(R.id.btn_main_panel_5);
        ImageView icon = (ImageView) home.findViewById(R.id.icon);
        for (int i = 0; i < 100 && !(icon.getDrawable().getCurrent() instanceof BitmapDrawable); i++) idle();
        assertEquals(0xff3070e0, ((BitmapDrawable) icon.getDrawable().getCurrent()).getBitmap().getPixel(1, 1));
    }

    /** A finger moves the slider from its left end to near its right end. */
    private static void drag(View bar) {
        // Mid-height keeps every event inside the bar. The finger goes down at x=1, moves to 40%
        // and then 80% of the width in 50 ms steps, and lifts at 80%.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.8f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, y, 0));
    }

    /** The gallery answers the pick with the photo; the crop screen saves; its result goes back to the page. */
    private static void pickAndCrop(ThemeEditActivity edit, File photo, int clipType) throws Exception {
        // peekNext only inspects the pick intent; getNextStartedActivity then consumes that same
        // intent as the request answered with the photo's file URI.
        Intent pick = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The editor's result handling is what starts the crop screen.
        Intent clipIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(ClipPictureActivity.class.getName(), clipIntent.getComponent().getClassName());
        assertEquals(clipType, clipIntent.getIntExtra("cliptype", -1));
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
        // Waits until the crop view exists, plus one more idle, so the picture is in place before
        // the confirm.
        for (int i = 0; i < 300 && clip.clipView == null; i++) idle();
        idle();
        shadowOf(clip).clickMenuItem(R.id.menu_theme_edit);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // Returns the crop screen's result to the editor under the crop intent, as if the user had
        // come back from that screen.
        shadowOf(edit).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        idle();
    }
}
