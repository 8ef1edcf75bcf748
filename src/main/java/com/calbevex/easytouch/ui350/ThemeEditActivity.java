/*
 * Activity that shows three edit pages in a tabbed ViewPager. The pages report their edits through
 * onThemeChanged, floatButtonChanged and panelPictureChanged, while the edited image bytes are
 * held in AppState. saveTheme reads those flags, the image bytes and panelPreview.currentTheme to
 * build a new theme folder. It then clears ThemeManager's bitmap cache and either broadcasts the
 * new theme to the running service or stores it as current.
 */
package com.calbevex.easytouch.ui350;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ListLoader;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.ui.ThemeFloatButtonEditFragment;
import com.allerex.quicktouch.inland.ui.ThemeFloatPanelEditFragment;
import com.allerex.quicktouch.inland.ui.ThemeIconEditFragment;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Theme editor: one page each for the floating button picture, the panel background and the
 * icon pack. Save writes the picked icon pack and the edited pictures as a user theme
 * ("u_" + package + "_" + time) under the theme root, makes it the current theme and returns RESULT_OK.
 */
public class ThemeEditActivity extends BaseActivity {
    /** Set by the pages on their first change; save stays disabled until then. */
    public static boolean themeEdited = false;
    /**
     * Set by the button page; while false, saveTheme writes neither the button picture nor the
     * selector.
     */
    public boolean floatButtonChanged = false;
    /**
     * Set by the panel page; while false, neither panel picture is written.
     */
    public boolean panelPictureChanged = false;
    public ThemeFloatButtonEditFragment floatButtonFragment;
    public ThemeFloatPanelEditFragment floatPanelFragment;
    /** The icon page also shows the panel preview. */
    public ThemeIconEditFragment panelPreview;
    /**
     * Null until onCreateOptionsMenu runs, which is why onThemeChanged checks it.
     */
    private MenuItem saveItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_edit);
        // The flag is static and outlives earlier editors, so each new editor starts with save
        // disabled.
        themeEdited = false;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        floatButtonFragment = ThemeFloatButtonEditFragment.newInstance();
        floatPanelFragment = ThemeFloatPanelEditFragment.newInstance();
        panelPreview = ThemeIconEditFragment.newInstance();
        // pages and titles line up by index: 0 is the button, 1 is the panel, 2 is the icon packs.
        final Fragment[] pages = {floatButtonFragment, floatPanelFragment, panelPreview};
        final int[] titles = {R.string.custom_floating_button, R.string.custom_floating_panel, R.string.custom_icon};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 with three pages keeps every page alive, so edits on one tab survive
        // switching to another.
        pager.setOffscreenPageLimit(pages.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same instances created above, which saveTheme and the page listener
                // read directly.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The icon packs are fetched from the theme server the first time their page shows.
                if (pages[position] == panelPreview && panelPreview.themeIconLoader == null) {
                    panelPreview.themeIconLoader = new ListLoader(ThemeEditActivity.this);
                    panelPreview.themeIconLoader.loadItems(panelPreview, -1, -1);
                }
            }
        });
    }

    /** Called by the pages when something changed: enables save. */
    public void onThemeChanged() {
        if (saveItem != null) {
            saveItem.setEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.theme_edit, menu);
        saveItem = menu.findItem(R.id.menu_theme_edit);
        // The menu is built after onCreate, so save takes the static flag's value at that moment;
        // later edits enable it through onThemeChanged.
        saveItem.setEnabled(themeEdited);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_theme_edit) {
            saveTheme();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveTheme() {
        // The millisecond time makes each save a new folder, for example "u_" + package + "_" +
        // the current millis; saving twice never reuses a folder.
        String themePackage = "u_" + getPackageName() + "_" + System.currentTimeMillis();
        // The root path is joined by plain concatenation, and no separator is added here.
        File dir = new File(ThemeManager.getThemeRootDir() + themePackage + "/drawable-hdpi");
        try {
            // A folder that already exists is accepted; if creating it fails, the IOException goes
            // to the catch below.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new java.io.IOException("cannot create " + dir);
            }
            // A picked icon pack's files go into the new theme first; the edited pictures are written over them.
            String iconPack = panelPreview.currentTheme;
            // The pack is copied into the theme folder, the parent of drawable-hdpi, only when one
            // is picked and it differs from the current theme.
            if (iconPack != null && !iconPack.equals(ThemeManager.getCurrentThemePackage(this))) {
                ThemeManager.getInstance().copyDirectory(this, ThemeManager.getThemeRootDir() + iconPack, dir.getParent());
            }
            if (floatButtonChanged) {
                // write returns without creating a file when the image bytes are null.
                write(new File(dir, "btn_assistivetouch.jj"), AppState.imageDataF);
                // The service draws the button from the theme's drawable/selector_btn_assistive.xml: both states name the picture.
                File selectors = new File(dir.getParentFile(), "drawable");
                selectors.mkdirs();
                write(new File(selectors, "selector_btn_assistive.xml"), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                        + "<selector xmlns:android=\"http://schemas.android.com/apk/res/android\">\n"
                        + "  <item android:state_pressed=\"true\" android:drawable=\"@drawable/btn_assistivetouch\"/>\n"
                        + "  <item android:state_pressed=\"false\" android:drawable=\"@drawable/btn_assistivetouch\"/>\n"
                        + "</selector>\n").getBytes("UTF-8"));
            }
            if (panelPictureChanged) {
                write(new File(dir, "bg_touch.jj"), AppState.imageDataG);
                // The panel page supplies two pictures: the background and the search panel.
                write(new File(dir, "search_panel.jj"), AppState.imageDataH);
            }
        } catch (Exception e) {
            // Any failure, including the folder check above, logs the exception, shows a toast and
            // returns. The theme setting and the result stay unchanged, and the editor stays open.
            Logger.logException("ThemeEditActivity", e);
            Toast.makeText(this, R.string.toast_theme_save_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The cache is cleared so that pictures are loaded again from the newly written files
        // rather than from older bitmaps.
        ThemeManager.getInstance().clearBitmapCache();
        // When the assistant touch is on, the theme package goes out in an ACTION_CHANGE_THEME
        // broadcast with changetype 0. Otherwise it is only stored as the current theme.
        if (DeviceSettings.isAssistantTouchEnabled()) {
            Intent intent = new Intent(EasyTouchService.ACTION_CHANGE_THEME);
            intent.putExtra("changetype", 0);
            intent.putExtra("theme", themePackage);
            sendBroadcast(intent);
        } else {
            ThemeManager.setCurrentThemePackage(themePackage);
        }
        // Reset so that a later editor, or a return to this one, starts with save disabled.
        themeEdited = false;
        setResult(Activity.RESULT_OK, new Intent().putExtra("theme", themePackage));
        finish();
    }

    /**
     * Null data is skipped without creating a file. Otherwise any existing file is overwritten,
     * and the stream is closed in finally even when the write throws.
     */
    private static void write(File file, byte[] data) throws java.io.IOException {
        if (data == null) {
            return;
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
