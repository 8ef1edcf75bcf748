package com.allerex.quicktouch.inland.main.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.calbevex.easytouch.EasyTouchService;

/**
 * Result of a theme switch: 10005 (obj the theme, arg1 its position) marks it selected and starts
 * the floating service again; 10006 reports the failure.
 */
final class ThemeHandler extends Handler {
    private final MyThemeActivity activity;

    ThemeHandler(MyThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10005) {
            activity.selectedIndex = msg.arg1;
            activity.adapter.updateSelection(msg.arg1);
            EasyTouchService.restartService(activity.getApplicationContext());
        } else if (msg.what == 10006) {
            Toast.makeText(activity, R.string.toast_theme_apply_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
