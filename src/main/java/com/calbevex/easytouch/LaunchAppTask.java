/*
 * Launches the app behind a panel item. For this app's own package, it opens the splash activity
 * as a launcher entry and logs a mainmenu click with both analytics agents. For any other package
 * it uses the package manager's launch intent. If that fails, it retries with a plain
 * MAIN/LAUNCHER intent limited to the package, and errors on the retry appear as toasts posted to
 * the service's handler.
 */
package com.calbevex.easytouch;

import android.content.ComponentName;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.model.FavorAppTag;
import com.calbevex.easytouch.ui350.MainSplashActivity;

import java.util.HashMap;

final class LaunchAppTask implements Runnable {
    final EasyTouchService service;
    final FavorAppTag item;

    LaunchAppTask(EasyTouchService service, FavorAppTag panelItemInfo) {
        this.service = service;
        this.item = panelItemInfo;
    }

    public final void run() {
        // The item is compared with the service's own package, so tapping this app's icon opens
        // its main screen instead of going through the package manager.
        if (item.packageName.equals(service.getPackageName())) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(service.getApplicationContext(), MainSplashActivity.class));
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK, which
            // is set above; without it startActivity throws.
            service.startActivity(intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "mainmenu");
            MobclickAgent.onEvent(service.getApplicationContext(), "common_click", map);
            UmsAgent.a(service.getApplicationContext(), "common_click", "mainmenu");
        } else {
            try {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity. The addFlags call then throws, and control moves to the fallback
                // below.
                Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(item.packageName);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
                // Fall back to a plain launcher intent for the package.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setPackage(item.packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    service.startActivity(intent);
                } catch (SecurityException securityException) {
                    securityException.printStackTrace();
                    // Both failure toasts are posted to the service's handler instead of being
                    // shown directly from this method.
                    service.handler.post(new Runnable() {
                        public final void run() {
                            EasyTouchService.showToast(service.getApplicationContext(), R.string.error_security_exception);
                        }
                    });
                } catch (Exception startException) {
                    startException.printStackTrace();
                    service.handler.post(new Runnable() {
                        public final void run() {
                            EasyTouchService.showToast(service.getApplicationContext(), R.string.error_starting_activity_unknow);
                        }
                    });
                }
            }
        }
    }
}
