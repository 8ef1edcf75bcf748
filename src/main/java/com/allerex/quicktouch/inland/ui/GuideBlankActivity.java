/*
 * Opens a system settings screen chosen by an integer type, then after a short delay calls
 * ETGuildTipActivity.launchTip with that same type and closes itself. launch starts the activity
 * in a new task with the type as the "type" extra. onCreate and onNewIntent both copy that extra
 * into the type field, and onResume acts on it. Any other type, including the -1 default for a
 * missing extra, just closes the activity after 100 ms.
 */
package com.allerex.quicktouch.inland.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.ETGuildTipActivity;

public class GuideBlankActivity extends Activity {
    private int type;

    /**
     * Static entry point that works from a service or any non-activity context, where
     * FLAG_ACTIVITY_NEW_TASK is required; any failure to start is caught and printed rather than
     * thrown to the caller.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, GuideBlankActivity.class).putExtra("type", type);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        type = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extra; onResume, which
        // runs after onNewIntent, then reads the refreshed type field.
        setIntent(intent);
        type = intent.getIntExtra("type", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each return to this activity before finish takes effect
        // repeats the chosen branch.
        switch (type) {
            case 20:
                // On API 18 and later the notification listener settings screen is opened; older
                // releases get the accessibility settings instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The EasyTouchService.ACTION_CLOSE_TOUCH broadcast is sent whether or not the
                // settings screen opened.
                Intent intent1 = new Intent();
                intent1.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                GuideBlankActivity.this.sendBroadcast(intent1);
                // The Handler is bound to the main looper because onResume runs there; after 300
                // ms the type 20 tip is launched and this activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ETGuildTipActivity.launchTip(GuideBlankActivity.this, 20);
                        finish();
                    }
                }, 300);

                break;
            case 34:
                try {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Unlike types 20 and 33, the delayed tip is posted only if startActivity
                    // succeeded; on failure the activity stays open.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ETGuildTipActivity.launchTip(GuideBlankActivity.this, 34);
                            finish();
                        }
                    }, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 33:
                Intent i = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 33 waits 500 ms and posts its tip even when the usage access screen could
                // not be opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ETGuildTipActivity.launchTip(GuideBlankActivity.this, 33);
                        finish();
                    }
                }, 500);
                break;
            default:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                break;
        }

    }
}
