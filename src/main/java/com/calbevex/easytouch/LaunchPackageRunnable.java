/*
 * Opens the app named by an ItemInfo from the service. This app's own package goes to
 * MainSplashActivity with a launcher-style intent and a MobclickAgent click event. Any other
 * package starts from the package manager's launch intent. If that fails, a MAIN/LAUNCHER intent
 * scoped to the package is tried. A failed fallback posts an error toast through the service
 * handler and is logged.
 */
package com.calbevex.easytouch;

import com.umeng.analytics.MobclickAgent;

import android.content.ComponentName;
import android.content.Intent;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.calbevex.easytouch.ui350.MainSplashActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.util.HashMap;

final class LaunchPackageRunnable implements Runnable {
    final ItemInfo item;
    final EasyTouchService service;

    LaunchPackageRunnable(EasyTouchService service, ItemInfo item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public final void run() {
        if (item.name.equals(service.getPackageName())) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(service.getApplicationContext(), MainSplashActivity.class));
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // NEW_TASK is required because the activity is started from a Service context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
            HashMap<String, String> hashmap = new HashMap<>();
            hashmap.put("type", "mainmenu");
            MobclickAgent.onEvent(service.getApplicationContext(), "common_click", hashmap);
        } else {
            try {
                // getLaunchIntentForPackage returns null for a package without a launcher entry.
                // addFlags then throws NullPointerException, which the catch below turns into the
                // fallback attempt.
                Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(item.name);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(launchIntent);
            } catch (Exception exception) {
                exception.printStackTrace();
                Intent fallbackIntent = new Intent();
                fallbackIntent.setAction("android.intent.action.MAIN");
                fallbackIntent.addCategory("android.intent.category.LAUNCHER");
                // setPackage limits resolution to that package's activities that handle MAIN with
                // the LAUNCHER category.
                fallbackIntent.setPackage(item.name);
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    service.startActivity(fallbackIntent);
                } catch (SecurityException securityexception) {
                    securityexception.printStackTrace();
                    service.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            EasyTouchService.showToast(service.getApplicationContext(), R.string.error_security_exception);
                        }
                    });
                    Logger.logException(service.TAG, securityexception);
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                    service.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            EasyTouchService.showToast(service.getApplicationContext(), R.string.error_starting_activity_unknow);
                        }
                    });
                    Logger.logException(service.TAG, exception2);
                }
                // The first failure is logged after the fallback attempt, whether or not the
                // fallback worked.
                Logger.logException(service.TAG, exception);
            }
        }
    }
}
