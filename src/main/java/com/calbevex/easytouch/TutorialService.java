/*
 * Runs one of two jobs on the IntentService worker thread, chosen by the action extra.
 * check_floatwindow waits for the vendor background permission and then opens the splash screen.
 * create_and_init_database_data seeds the app's data on first run, or otherwise starts
 * EasyTouchService.
 */
package com.calbevex.easytouch;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.allerex.quicktouch.inland.favorites.AppDao;
import com.allerex.quicktouch.inland.favorites.FavoriteSeeder;
import com.allerex.quicktouch.inland.startup.PanelInitializer;
import com.calbevex.easytouch.ui350.MainSplashActivity;

public class TutorialService extends IntentService {
    private static final String TAG = TutorialService.class.getSimpleName();
    public TutorialService() {
        super("TutorialService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("action");
        if ("check_floatwindow".equals(action)) {
            // Polls every 1.2 s, and i advances only after a completed sleep. With no interruption
            // that makes at most 101 checks and about 121 s of waiting before the loop ends
            // without opening anything.
            for (int i=0; i<=100; ) {
                if (VendorSettingsHelper.isBackgroundAllowed(getApplicationContext())) {
                    Intent splashIntent = new Intent(TutorialService.this, MainSplashActivity.class);
                    splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service;
                    // FLAG_ACTIVITY_CLEAR_TASK only exists from API 11, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    if (VendorSettingsHelper.getModelNormalized().equals("mx4pro")) {
                        SharedPreferences preferences2 = getApplicationContext().getSharedPreferences("preversion_dialog_tip", Context.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor e = preferences2.edit();
                        e.putInt("meizu_mx4pro", 100);
                        // commit() writes synchronously, so the value is stored before the splash
                        // activity is started.
                        e.commit();
                    }

                    startActivity(splashIntent);
                    break;
                }
                try {
                    Thread.sleep(1200L);
                    i++;
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        } else if ("create_and_init_database_data".equals(intent.getStringExtra("action"))) {
            // Data is marked initialized only after seeding and the app table load. If either
            // throws, the flag stays unset and the next request seeds again.
            if (!DeviceSettings.isDataInitialized(getApplicationContext())) {
                // If data not initialized, populate with initial data.
                FavoriteSeeder seeder = new FavoriteSeeder(getApplicationContext());
                seeder.seedDefaults();
                AppDao dao = new AppDao(getApplicationContext());
                dao.replaceAll( PanelInitializer.loadLaunchableApps(getApplication()));
                DeviceSettings.markDataInitialized(getApplicationContext());
                    PanelInitializer.initPanelsOnStart(getApplicationContext());
            } else {
                Intent service = new Intent(this, EasyTouchService.class);
                startService(service);
            }
        }
    }
}
