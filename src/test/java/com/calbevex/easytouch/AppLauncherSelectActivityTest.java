package com.calbevex.easytouch;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.calbevex.simpletools.common.pref.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J9: a panel slot's app picker lists the installed apps; an app found by its pinyin initials fills the slot. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherSelectActivityTest {

    @Test
    public void appFoundByPinyinInitialsFillsTheSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo calculator = new ResolveInfo();
        calculator.activityInfo = new ActivityInfo();
        calculator.activityInfo.packageName = "com.example.calc";
        calculator.activityInfo.name = "com.example.calc.Main";
        calculator.activityInfo.nonLocalizedLabel = "\u8ba1\u7b97\u5668"; // "calculator", ji suan qi
        calculator.activityInfo.applicationInfo = new ApplicationInfo();
        calculator.activityInfo.applicationInfo.packageName = "com.example.calc";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), calculator);

        ItemInfo slot = new ItemInfo();
        slot.type = 100;
        // what the panel editor's "app" choice opens for slot 2 of the first panel
        AppLauncherSelectActivity.launchForPanelItem(app, "1_2", slot, 1);
        AppLauncherSelectActivity picker = (AppLauncherSelectActivity) ShadowDialog.getLatestDialog();
        View loading = picker.findViewById(R.id.ll_app_load_progress);
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) idle();

        ((EditText) picker.findViewById(R.id.ed_all_apps_search_words)).setText("jsq");
        ListView results = (ListView) picker.findViewById(R.id.lv_all_apps_search_result);
        for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) idle();
        shadowOf(results).populateItems();
        results.getChildAt(0).performClick();
        idle();

        assertEquals("com.example.calc_easytouch_com.example.calc.Main_easytouch_1_2",
                PrefUtils.getString("mainpanel_pkgname_acname_1_2", ""));
    }
}
