/*
 * Lets the user page through installed themes in a ViewPager and apply or delete one. ThemeManager
 * supplies the theme list as package names. selectedIndex tracks where the theme in use sits in
 * that list and is handed to MyThemeAdapter, and pageIndicator holds one dot per page. The public
 * applyTheme and deleteTheme both go through handleThemeAction, where type 0 means apply and 1
 * means delete. refreshThemeList reuses the existing adapter, while a removal rebuilds both the
 * adapter and the dots.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter350.MyThemeAdapter;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.easytouch.EasyTouchService;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyThemeActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ViewPager viewPager;
    private SuiCustomBottomBar bottomBar;
    MyThemeAdapter adapter;
    int selectedIndex;
    /**
     * Passed to switchThemeAsync, so messages from a theme switch are delivered to this activity's
     * ThemeHandler.
     */
    private Handler handler = new ThemeHandler(this);
    LinearLayout pageIndicator;

    /**
     * Finds where the current theme sits and gives the list to the adapter, creating the adapter
     * on the first call. If the current theme is not in the list, selectedIndex keeps its previous
     * value, which is 0 on the first call. The page dots are not rebuilt here.
     */
    private void refreshThemeList() {
        String currentTheme = ThemeManager.getCurrentThemePackage(getApplicationContext());
        ArrayList<String> themeList = ThemeManager.listThemePackages(getApplicationContext(), false);
        for (int i = 0; i < themeList.size(); i++) {
            if (themeList.get(i).equals(currentTheme)) {
                selectedIndex = i;
                break;
            }
        }
        if (adapter == null) {
            adapter = new MyThemeAdapter(this, themeList, selectedIndex, false);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setThemes(themeList, selectedIndex);
        }
    }

    private void removeThemeFromList(String themeName, ArrayList<String> themeList) {
        String currentTheme = ThemeManager.getCurrentThemePackage(getApplicationContext());
        // A theme is removed only while more than one entry remains, so the last theme never
        // leaves the list. Only the first matching entry is removed.
        if (themeList != null && themeList.size() > 1) {
            for (int i = 0; i < themeList.size(); i++) {
                if (themeName.equals(themeList.get(i))) {
                    themeList.remove(i);
                    break;
                }
            }
        }

        /* 取得当前使用主题的位置 */
        for (int i = 0; i < themeList.size(); i++) {
            if (themeList.get(i).equals(currentTheme)) {
                selectedIndex = i;
                break;
            }
        }

        // Keeps the pager near the page the user was on: when the saved position is no longer
        // below adapter.getCount(), it moves back one page, never going below 0.
        int position=viewPager.getCurrentItem();
        if(adapter.getCount()<=position) {
            if(position>0)
                position--;
            else
                position=0;
        }
        // A new adapter is built instead of calling setThemes, so the pager drops its old pages
        // and starts from the trimmed list. The saved position is applied again afterwards.
        adapter = new MyThemeAdapter(this, themeList, selectedIndex, false);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        pageIndicator.removeAllViews();
        // Rebuilds the indicator. The first dot uses the selected drawable and the rest use the
        // plain one. With only one page, the single dot is given resource 0, which shows no image.
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView point = new ImageView(MyThemeActivity.this);
            if (i == 0) {
                point.setImageResource(R.drawable.my_theme_point);
                if (adapter.getCount() == 1)
                    point.setImageResource(0);
            } else {
                point.setImageResource(R.drawable.my_theme_point2);
            }
            pageIndicator.addView(point);
        }
        pageIndicator.invalidate();
    }

    /**
     * 应用或删除选中的主题
     *
     * @param themeList 包名LIST
     * @param themeName 主题包名
     * @param type      操作类型，应用主题或删除皮肤
     */
    private void handleThemeAction(ArrayList<String> themeList, String themeName,
                                   int themeId, final int type) {
        // Reads the current theme before any change. The apply branch passes this old package to
        // switchThemeAsync, and the delete branch uses it to tell whether the theme in use is
        // being removed.
        String currentTheme = ThemeManager.getCurrentThemePackage(
                getApplicationContext());
        Intent intent;
        switch (type) {
            case 0:
                /* 停止 service 并切换主题 */
                ThemeManager.getInstance().clearBitmapCache();
                intent = new Intent(context, EasyTouchService.class);
                context.stopService(intent);
                ThemeManager.getInstance().switchThemeAsync(themeId,
                        handler, this, currentTheme,
                        themeName);

                break;
            case 1:
                // Deleting a theme that is not in use only trims the list and calls
                // updateThemeState with false. Deleting the theme in use first makes this app's
                // own package the current theme, then passes true to updateThemeState, resets
                // device settings and restarts the service.
                if (!currentTheme.equals(themeName)) { //选择的皮肤不在使用中
                    removeThemeFromList(themeName, themeList);
                    ThemeManager.getInstance().updateThemeState(this, themeName, false);
                } else {
                    ThemeManager.setCurrentThemePackage(getApplicationContext().getPackageName());
                    removeThemeFromList(themeName, themeList);
                    ThemeManager.getInstance().updateThemeState(this, themeName, true);
                    DeviceSettings.getInstance().resetSettings();
                    EasyTouchService.restartService(getApplicationContext());
                }
        }
    }

    public final void applyTheme(ArrayList<String> themeList, String themeName,
                                 int themeId) {
        handleThemeAction(themeList, themeName, themeId, 0);
    }

    public final void deleteTheme(ArrayList<String> themeList, String themeName,
                                  int themeId) {
        // This app's own package cannot be deleted; trying only shows a toast. For any other
        // package, the list and theme state are updated first. The installed apps are then
        // scanned, and the launch intent of the matching package is started in a new task.
        if (!themeName.equals(getApplicationContext().getPackageName())) {
            handleThemeAction(themeList, themeName, themeId, 1);
            PackageManager pm = this.getApplicationContext().getPackageManager();
            List<ApplicationInfo> listAppcations = pm
                    .getInstalledApplications(0);
            for (ApplicationInfo app : listAppcations) {
                String pkg = app.packageName;
                if (pkg.equals(themeName)) {
                    Intent intent = AppUtils.getLaunchIntent(pkg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    R.string.toast_error_delete_theme, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Bottom_bar:
            case R.id.BTN_bottom_back:
                finish();
                break;
        }

    }

    /**
     * On a configuration change, refreshes the list and adapter in place. The page dots are left
     * as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshThemeList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_theme);
        // Applies on entry the same fade that finish applies on exit.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        context = this.getApplicationContext();
        viewPager = (ViewPager) findViewById(R.id.viewpager_my_themes);
        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setTitle(R.string.my_theme);
        pageIndicator = (LinearLayout) findViewById(R.id.pagecountlayout);
        bottomBar.setClickListener(this);


        viewPager.setOnPageChangeListener(new ThemePageChangeListener(this));

        // refreshThemeList has to run before this loop because it creates the adapter whose count
        // sets the number of dots. The dot drawables follow the same rule as in
        // removeThemeFromList.
        refreshThemeList();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView point = new ImageView(this);
            if (i == 0) {
                point.setImageResource(R.drawable.my_theme_point);
                if (adapter.getCount() == 1)
                    point.setImageResource(0);
            } else {
                point.setImageResource(R.drawable.my_theme_point2);
            }
            pageIndicator.addView(point);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
