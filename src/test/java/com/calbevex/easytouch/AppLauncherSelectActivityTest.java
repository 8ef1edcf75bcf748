/*
 * Robolectric tests for the two app pickers that fill panel slots. The first registers a launcher
 * activity with a Chinese label and opens the dialog picker for panel key 1_2. It waits for the
 * app list to load, searches by the label's initials, taps the first result, and checks the slot's
 * stored preference. The second installs a package with a launcher activity and starts the grid
 * picker with title, request and index extras. It checks the title's position and one grid item's
 * contents, then checks that a tap stores the package under the favourite key for index 1.
 */
package com.calbevex.easytouch;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.main.AppSelectActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J9: a panel slot's app picker lists the installed apps; an app found by its pinyin initials fills the slot. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherSelectActivityTest {

    @Test
    public void appFoundByPinyinInitialsFillsTheSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only a launcher activity is registered, not an installed package; the picker finds it
        // through a query for launcher intents.
        ResolveInfo calculator = new ResolveInfo();
        calculator.activityInfo = new ActivityInfo();
        calculator.activityInfo.packageName = "com.example.calc";
        calculator.activityInfo.name = "com.example.calc.Main";
        calculator.activityInfo.nonLocalizedLabel = "\u8ba1\u7b97\u5668"; // "calculator", ji suan qi
        calculator.activityInfo.applicationInfo = new ApplicationInfo();
        calculator.activityInfo.applicationInfo.packageName = "com.example.calc";
        // This entry answers only ACTION_MAIN intents with the launcher category.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), calculator);

        ItemInfo slot = new ItemInfo();
        slot.type = 100;
        // what the panel editor's "app" choice opens for slot 2 of the first panel
        AppLauncherSelectActivity.launchForPanelItem(app, "1_2", slot, 1);
        // The picker is itself a Dialog, so the latest dialog is the picker.
        AppLauncherSelectActivity picker = (AppLauncherSelectActivity) ShadowDialog.getLatestDialog();
        View loading = picker.findViewById(R.id.ll_app_load_progress);
        // Waits up to 200 idle rounds while the loading indicator is still showing.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) idle();

        ((EditText) picker.findViewById(R.id.ed_all_apps_search_words)).setText("jsq");
        ListView results = (ListView) picker.findViewById(R.id.lv_all_apps_search_result);
        // Waits until the search has produced at least one result.
        for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) idle();
        // Creates the list's row views, so getChildAt(0) is not null.
        shadowOf(results).populateItems();
        results.getChildAt(0).performClick();
        idle();

        // The value joins the package, the activity name and the slot key with the _easytouch_
        // separator: com.example.calc, then com.example.calc.Main, then 1_2.
        assertEquals("com.example.calc_easytouch_com.example.calc.Main_easytouch_1_2",
                PrefUtils.getString("mainpanel_pkgname_acname_1_2", ""));
    }

    /** The favourites panel's empty slot asks for its app: the title sits above the grid, each grid item shows one app, and the tapped app fills the slot. */
    @Test
    public void favouriteSlotPickerShowsEachAppInTheGridAndFillsTheSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo notes = new android.content.pm.PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        // Installing the package provides its Notes label; the launcher entry below shares the
        // same ApplicationInfo, so both report the same label.
        shadowOf(app.getPackageManager()).installPackage(notes);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = notes.packageName;
        launcher.activityInfo.name = "com.example.notes.Main";
        launcher.activityInfo.applicationInfo = notes.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        // what the service starts for the empty favourite slot 1
        Intent pick = new Intent(app, AppSelectActivity.class).putExtra("title", app.getString(R.string.choose_app))
                .putExtra("request", 1001).putExtra("index", 1);
        // The index extra 1 selects the favourite key checked at the end.
        AppSelectActivity picker = Robolectric.buildActivity(AppSelectActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gv_app);
        // Waits up to 200 idle rounds for the grid's adapter to be set.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) idle();
        TextView title = (TextView) picker.findViewById(R.id.tv_title);
        assertEquals(app.getString(R.string.choose_app), title.getText().toString());
        // The title's bottom edge must not reach below the grid's top edge, so the title sits
        // above the grid.
        assertTrue(title.getBottom() <= grid.getTop());
        // Creates the grid's item views, so getChildAt(0) returns the first app.
        shadowOf(grid).populateItems();

        View item = grid.getChildAt(0);
        assertEquals("Notes", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((ImageView) item.findViewById(R.id.iv_icon)).getDrawable());
        // The item must be a single-app view: neither the grid nor the title appears inside it.
        assertNull(item.findViewById(R.id.gv_app));
        assertNull(item.findViewById(R.id.tv_title));
        grid.performItemClick(item, 0, 0);
        // Index 1 is stored under favor_1 in the config preferences.
        assertEquals("com.example.notes", app.getSharedPreferences("config", 0).getString("favor_1", ""));
    }
}
