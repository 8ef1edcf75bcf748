/*
 * Seeds the floating panels with app shortcuts at startup. initPanelsOnStart reads two stored
 * flags. If the data is not yet initialized, it broadcasts a quick hide of the float button and
 * asks the tutorial service to build the database. If the data is initialized and the old-version
 * flag is false, a background thread fills panel slots once, guarded by a preference, and then
 * broadcasts a request to rebuild the panel adapter. initMainPanel and that thread both walk a DAO
 * app list, mapping each list position to a fixed slot. loadLaunchableApps builds prioritized
 * AppInfo rows, and initContactPanel seeds the contact panel once.
 */
package com.allerex.quicktouch.inland.startup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.favorites.AppDao;
import com.allerex.quicktouch.inland.favorites.FavoriteSeeder;
import com.allerex.quicktouch.inland.model.AppInfo;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.TutorialService;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PanelInitializer {
    private static final String TAG = PanelInitializer.class.getSimpleName();

    /**
     * 判断是否已初始化 如果没有，就初始化panel的数据
     *
     * @param context
     */
    public static void initPanelsOnStart(final Context context) {
        // When the data is initialized and the old-version flag is true, neither branch below runs
        // and the method does nothing.
        boolean isUpdateFromOldVersion = DeviceSettings.isUpdateFromOldVersion(context.getApplicationContext());
        boolean isHaveInit = DeviceSettings.isDataInitialized(context.getApplicationContext());
        new StringBuilder("isUpdateFromOldVersion1111:").append(isUpdateFromOldVersion).append("--isHaveInit:").append(isHaveInit);
        // First run: the float button is hidden at once and database creation is handed to the
        // tutorial service through the "action" extra.
        if (!isHaveInit) {// 如果没有初始化
            // 快速隐藏
            Intent intent = new Intent();
            intent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
            intent.putExtra("quickhide", true);
            context.sendBroadcast(intent);

            Intent serviceIntent = new Intent(context, TutorialService.class);
            serviceIntent.putExtra("action", "create_and_init_database_data");
            context.startService(serviceIntent);
        } else if (isHaveInit && !isUpdateFromOldVersion) {
            // The DAO queries and preference writes run on a new thread, so the caller returns at
            // once.
            new Thread(new Runnable() {
                public void run() {
                    boolean preVersionFlag = false;
                    // A match on one specific stored previous-version name forces the slot-filling
                    // pass below, even when isHaveInitSecondPanel is already set.
                    final String preVersionName = PrefUtils.getString("preVersionName", "");
                    if ("4.4.0".equals(preVersionName)) {// 是否从4.4.0版本更新过来
                        preVersionFlag = true;
                    }
                    context.getApplicationContext();
                    boolean isHaveInitSecondPanel = PrefUtils.getBoolean("isHaveInitSecondPanel", false);
                    // When neither the version match nor the flag holds, initMainPanel fills the
                    // main panel, the flag is set, the adapter rebuild is broadcast and the thread
                    // ends. Execution continues past here only when at least one of the two is
                    // true.
                    if (preVersionFlag || isHaveInitSecondPanel) {
                    } else {
                        initMainPanel(context);
                        context.getApplicationContext();
                        PrefUtils.putBoolean("isHaveInitSecondPanel", true);
                        final Intent createPA = new Intent(
                                EasyTouchService.ACTION_CREATE_PANEL_ADAPTER);
                        context.sendBroadcast(createPA);
                        return;
                    }

                    AppDao appDao = new AppDao(context.getApplicationContext());
                    // Because of the check above, this condition holds only when preVersionFlag is
                    // true.
                    if (preVersionFlag || !isHaveInitSecondPanel) {
                        ArrayList<AppInfo> userList = appDao.queryInstalled("8");
                        if (userList.size() > 0) {
                            int index = 0;
                            // 按顺序把应用放到对应的面板位置
                            for (int i = 0; i < userList.size(); i++) {
                                int panel = 0;
                                if (i == 0) {
                                    panel = 1;
                                } else if (i == 1) {
                                    panel = 2;
                                } else if (i == 2) {
                                    panel = 3;
                                } else if (i == 3) {
                                    panel = 8;
                                } else if (i == 4) {
                                    panel = 4;
                                } else if (i == 5) {
                                    panel = 7;
                                } else if (i == 6) {
                                    panel = 6;
                                } else if (i == 7) {
                                    panel = 5;
                                } else {
                                    break;
                                }
                                if (index >= userList.size()) {
                                    break;
                                }

                                AppInfo entity = userList.get(index);
                                String className = null;
                                // The class name is the part after the slash in "package/class". A
                                // null value, no slash, or more than one slash leaves className
                                // null.
                                if (entity.componentName != null && entity.componentName.contains("/")) {
                                    String[] strs = entity.componentName.split("/");
                                    if (strs.length == 2) {
                                        className = strs[1];
                                    }
                                }
                                new StringBuilder("*************").append(entity.packageName);
                                if (!DeviceSettings.isMainPanel0Shown(context.getApplicationContext(), panel)) {
                                    DeviceSettings.getInstance();
                                    // The app is written into this free slot, and only then is it
                                    // consumed by advancing index.
                                    DeviceSettings.saveFavorSlot(context.getApplicationContext(),
                                            0, 0, panel, entity.packageName, className);
                                    index++;
                                }
                            }
                        }
                        System.err.println(userList.size());
                        for (AppInfo e : userList) {
                            new StringBuilder("name:").append(e.label);
                        }

                        context.getApplicationContext();
                        // Marking the pass done makes later starts skip it, and the broadcast then
                        // asks the service to rebuild the panel adapter.
                        PrefUtils.putBoolean("isHaveInitSecondPanel", true);
                        final Intent createPCC = new Intent(
                                EasyTouchService.ACTION_CREATE_PANEL_ADAPTER);
                        context.sendBroadcast(createPCC);
                    }
                }
            }).start();
        }
    }

    /**
     * 取前X个常用程序
     *
     * @param context
     */
    public static void initMainPanel(final Context context) {
        AppDao appDao = new AppDao(context.getApplicationContext());
        ArrayList<AppInfo> userList;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            userList = appDao.queryInstalled("8");

        } else {
            userList = appDao.queryInstalled("7");
        }

        if (userList.size() > 0) {
            int index = 0;
            for (int i = 0; i < userList.size(); i++) {
                int panel = 0;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (i == 0) {
                        panel = 0;
                    } else if (i == 1) {
                        panel = 1;
                    } else if (i == 2) {
                        panel = 2;
                    } else if (i == 3) {
                        panel = 7;
                    } else if (i == 4) {
                        panel = 3;
                    } else if (i == 5) {
                        panel = 6;
                    } else if (i == 6) {
                        panel = 5;
                    } else if (i == 7) {
                        panel = 4;
                    } else {
                        return;
                    }
                    if (index >= userList.size()) {
                        return;
                    }
                } else {
                    if (i == 0) {
                        panel = 0;
                    } else if (i == 1) {
                        panel = 2;
                    } else if (i == 2) {
                        panel = 7;
                    } else if (i == 3) {
                        panel = 3;
                    } else if (i == 4) {
                        panel = 6;
                    } else if (i == 5) {
                        panel = 5;
                    } else if (i == 6) {
                        panel = 4;
                    } else {
                        return;
                    }
                    if (index >= userList.size()) {
                        return;
                    }
                }

                AppInfo entity = userList.get(index);
                String className = null;
                // Same split as in initPanelsOnStart: className is set only for exactly one slash.
                if (entity.componentName != null && entity.componentName.contains("/")) {
                    String[] strs = entity.componentName.split("/");
                    if (strs.length == 2) {
                        className = strs[1];
                    }
                }
                // Only a slot not yet shown receives an app. Its main_panel_1_ preference is set
                // to 100, the shortcut is saved under the key "1_" plus the slot number, and index
                // advances. A slot already shown leaves the current app for the next slot.
                if (!DeviceSettings.isMainPanel1Shown(context.getApplicationContext(), panel)) {
                    index++;
                    PrefUtils.putInt(
                            "main_panel_1_" + panel,
                            100);
                    MainPanelLogic.getInstance();
                    MainPanelLogic.savePanelShortcut(
                            context.getApplicationContext(), "1_" + panel,
                            entity.packageName, className);
                }
            }
        }
    }

    /**
     * Builds one AppInfo per launcher activity, with a system flag, a "package/class" component
     * name and a priority. Two specific packages get 60, packages the seeder marks as favourite
     * get 40, and this app gets 100 unless the seeder already marked it. The nine listed packages
     * get 10 down to 2 by their position, and all others get 0. Usage counts start at zero and the
     * creation time is set to now.
     */
    public static ArrayList<AppInfo> loadLaunchableApps(final Context context) {
        final String[] packages = {"com.android.contacts", "com.android.mms",
                "com.android.gallery3d", "com.android.gallery", "com.android.music",
                "com.google.android.music", "com.android.deskclock", "com.google.android.deskclock",
                "com.android.calculator2"};
        final ArrayList<AppInfo> data = new ArrayList<>();//用于接收初始化的数据
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        final int count = apps.size();
        String packageName;
        String className;
        String label;
        AppInfo mInshered;
        final FavoriteSeeder seeder = new FavoriteSeeder(context);
        ResolveInfo info;
        for (int i = 0; i < count; i++) {
            mInshered = new AppInfo();
            info = apps.get(i);
            packageName = info.activityInfo.packageName;
            className = info.activityInfo.name;
            label = info.loadLabel(pm).toString().trim();
            mInshered.packageName = packageName;
            mInshered.label = label;
            // If the package info lookup throws, the exception is logged and isSystem and
            // componentName are left unset by this method, but the row is still added.
            try {
                // A clear FLAG_SYSTEM bit gives isSystem 0, and a set bit gives 1.
                if ((context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    mInshered.isSystem = 0;
                } else {
                    mInshered.isSystem = 1;
                }
                context.getPackageManager().getLaunchIntentForPackage(packageName);
                String componentName = packageName + "/" + className;
                mInshered.componentName = componentName;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            }
            if ("com.tencent.mm".equals(packageName)
                    || "com.tencent.mobileqq".equals(packageName)) {
                mInshered.priority = 60;
            } else if (seeder.isFavorite(packageName)) {
                mInshered.priority = 40;
            } else if (!packageName.equals(context.getPackageName())) {
                // Linear search over the nine names. A match at position j sets 10 - j and stops,
                // so the third name gets 8. With no match, priority stays 0.
                for (int j = 0; j < 9; j++) {
                    if (packageName.equals(packages[j])) {
                        mInshered.priority = 10 - j;
                        break;
                    }
                    mInshered.priority = 0;
                }
            } else {
                mInshered.priority = 100;
            }
            mInshered.lastUsed = 0;
            mInshered.usedCount = 0;
            mInshered.createdTime = System.currentTimeMillis();
            data.add(mInshered);
        }
        return data;
    }

    /**
     * 初始化快速联系人
     *
     * @param context
     */
    public static void initContactPanel(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                context.getApplicationContext();
                if (!PrefUtils.getBoolean("isHaveInitContactPanel", false)) {
                    QuickActions.getInstance();
                    QuickActions.initContactPanel(context);
                    context.getApplicationContext();
                    PrefUtils.putBoolean("isHaveInitContactPanel", true);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                                .putBoolean("isHaveInitContactPanel", true).apply();
                    } else {// apply() 在API 9之前不可用
                        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                                .putBoolean("isHaveInitContactPanel", true).commit();
                    }

                }
                final Intent createPA = new Intent(
                        EasyTouchService.ACTION_CREATE_PANEL_ADAPTER);
                context.sendBroadcast(createPA);
            }
        }).start();
    }

}
