/*
 * Handles taps on push notifications. It reads a routing action and its parameters from the
 * launching intent's extras, and reports a click for the message id on a background thread when a
 * network is present. It then opens the matching destination: an activity of this app, the
 * launcher entry, a market page, the theme shop, a theme preview or a web URL. Whatever the
 * action, it then broadcasts an app-start signal and finishes at once, so it shows no screen of
 * its own.
 */
package com.allerex.quicktouch.inland.pushmessage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.calbevex.easytouch.ui350.MainSplashActivity;
import com.calbevex.easytouch.ui350.ThemePreviewActivity;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.util.Logger;

public class NotifyControlActivity extends Activity {

    /**
     * Message id taken from the extras under "msgid". It stays null when there are no extras, and
     * is read by the reporting thread and forwarded to the theme shop.
     */
    private String messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this window appear over the lock screen and dismiss a non-secure keyguard, so a tap
        // from the lock screen reaches the destination.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Bundle extras = getIntent().getExtras();
        String action = extras != null ? extras.getString("action") : null;
        //获取消息id，统计打开数
        if (extras != null) {
            messageId = extras.getString("msgid");
        }
        //先上传点击统计，放在子线程中然后立马启动目标  ----开始--
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The report runs off the main thread so the navigation below does not wait on the
            // network; its failures are logged and sent to analytics rather than thrown.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ThemeManager.getInstance().reportPushStatistic(getApplicationContext(), messageId, "click");
                    } catch (Exception e) {
                        MobclickAgent.reportError(getApplicationContext(), e);
                        e.printStackTrace();
                        Logger.logException("StaggeredGridLayoutManager", e);
                    }
                };
            }.start();
        }
        //先上传点击统计，放在子线程中然后立马启动目标  ----结束--
        if ("com.calbevex.easytouch.intent.notify.go_activity"
                .equals(action)) {
            String activityname = "";
            if (extras != null) {
                activityname = extras
                        .getString("activityname");
            }
            try {
                // An unknown class name makes startActivity throw, which the catch below absorbs
                // so the broadcast and finish still run.
                Intent intent = createMainIntent(this,
                        activityname);
                startActivity(intent);
            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            }

        } else if ("com.calbevex.easytouch.intent.notify.go_app".equals(action)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getApplicationContext(), MainSplashActivity.class));
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces any existing flags, leaving only NEW_TASK; together with MAIN and
            // LAUNCHER this opens the splash screen like a home-screen launch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("com.calbevex.easytouch.intent.notify.go_custom_market".equals(action)) {
            String packageName = "";
            if (extras != null) {
                packageName = extras
                        .getString("packagename");
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            }
        } else if ("com.calbevex.easytouch.intent.notify.go_custom_pushtheme".equals(action)) { //推送主题二级界面
            String themename = "";
            if (extras != null) {
                themename = extras.getString("themename");
            }
            String intentname = ThemeShopActivity.class.getName();
            Intent intent = createMainIntent(this, intentname);
            // These extras tell the theme shop that it was opened from a push, which theme to
            // show, and which message to attribute.
            intent.putExtra("pushtheme_flag", true);
            intent.putExtra("pushtheme_name", themename);
            intent.putExtra("messageid", messageId);
            if (NetworkUtils.isNetworkAvailable(this)) {
                // The new-theme marker is cleared only when online; offline, it stays set.
                ThemeManager.getInstance().setNewThemeExist(getApplicationContext(), false);
            }
            startActivity(intent);
        } else if ("com.calbevex.easytouch.intent.notify.go_custom_pushthemedetail".equals(action)) {//推送主题详情
            String intentname = ThemePreviewActivity.class.getName();
            Intent intent = createMainIntent(this, intentname);
            if (extras != null) {
                // Every incoming extra, including action and msgid, is passed to the preview
                // unchanged.
                intent.putExtras(extras);
            }
            if (NetworkUtils.isNetworkAvailable(this)) {
                ThemeManager.getInstance().setNewThemeExist(getApplicationContext(), false);
            }
            startActivity(intent);
        } else if ("com.calbevex.easytouch.intent.notify.go_url".equals(action)) {
            String url = "";
            if (extras != null) {
                url = extras.getString("url");
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Logger.logException("StaggeredGridLayoutManager", e);
            }
        }
        // The action string is built from the package name, so package a.b gives
        // a.b.action_notifyappstart; it is sent even when no action matched.
        Intent appStartIntent = new Intent(getPackageName() + "."
                + "action_notifyappstart");
        appStartIntent.putExtra("pkgName", getPackageName());
        sendBroadcast(appStartIntent);
        // Removes this layout-less activity right away so it does not remain in the back stack.
        finish();
    }

    /**
     * Builds an explicit MAIN intent for a class in this app's own package. It adds no flags, and
     * the class name must be fully qualified.
     */
    private static Intent createMainIntent(Context context, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        return intent;
    }
}
