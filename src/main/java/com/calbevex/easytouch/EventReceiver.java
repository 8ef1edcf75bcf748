package com.calbevex.easytouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.R;

/**
 * The service's broadcasts: settings, screens and dialogs of the app ask it to show or hide the
 * button and the panel, to reload after a setting or theme change, or to close.
 */
final class EventReceiver extends BroadcastReceiver {
    final EasyTouchService service;

    EventReceiver(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(EasyTouchService.ACTION_SHOW_FLOATBUTTON) || action.equals(EasyTouchService.ACTION_FORCE_SHOW)
                || action.equals(EasyTouchService.ACTION_SHOW_BUTTON) || action.equals(EasyTouchService.ACTION_OPEN_TOUCH)
                || action.equals(EasyTouchService.ACTION_RESET_FULLSCREEN_FLAG)) {
            service.showFloatButton();
        } else if (action.equals(EasyTouchService.ACTION_HIDE_FLOATBUTTON)) {
            service.hideFloatButton();
        } else if (action.equals(EasyTouchService.ACTION_SHOW_PANEL) || action.equals(EasyTouchService.ACTION_OPEN_FLOAT_DIALOG)
                || action.equals(EasyTouchService.ACTION_OPEN_PANEL_HIDE_BUTTON) || action.equals(EasyTouchService.ACTION_RESTORE)) {
            service.showPanel(intent.getIntExtra("panel_id", R.id.lay_main_custom));
        } else if (action.equals(EasyTouchService.ACTION_CLOSE_TOUCH) || action.equals(EasyTouchService.ACTION_HOME_PRESSED)) {
            service.hidePanel(false);
        } else if (action.equals(EasyTouchService.ACTION_THEME_CHANGED) || action.equals(EasyTouchService.ACTION_SETTING_CHANGED)
                || action.equals(EasyTouchService.ACTION_SETTING_SIZE_CHANGED) || action.equals(EasyTouchService.ACTION_SETTING_ALPHA_CHANGED)
                || action.equals(EasyTouchService.ACTION_UPDATE_FLOATBUTTON) || action.equals(EasyTouchService.ACTION_SETTING_ICON_CHANGE)
                || action.equals(EasyTouchService.ACTION_PANEL_CHANGED) || action.equals(EasyTouchService.ACTION_MAIN_PANEL_CHANGED)
                || action.equals(EasyTouchService.ACTION_CREATE_PANEL_ADAPTER) || action.equals(EasyTouchService.ACTION_EXTEND_BAR_CHANGE)
                || action.equals(EasyTouchService.ACTION_APP_LAUNCHER_CHANGED)) {
            // The theme screens name the chosen theme's package; it becomes current before the redraw.
            if (action.equals(EasyTouchService.ACTION_THEME_CHANGED) && intent.getStringExtra("theme") != null) {
                ThemeManager.setCurrentThemePackage(intent.getStringExtra("theme"));
            }
            service.refreshViews();
        } else if (action.equals(EasyTouchService.ACTION_ANIMATION_SETTING_CHANGED)) {
            service.createAnimations();
        } else if (action.equals(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION)
                || action.equals(EasyTouchService.ACTION_FOREGROUND_NOTIFICATION_CHANGED)) {
            EasyTouchService.refreshForegroundNotification(service);
        } else if (action.equals(EasyTouchService.ACTION_RESTART)) {
            EasyTouchService.restartService(service);
        } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            QuickActions.getInstance().batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        } else if (action.equals(EasyTouchService.ACTION_BUTTON_LOCATION)) {
            service.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putInt("float_button_x", intent.getIntExtra("location_x", -1))
                    .putInt("float_button_y", intent.getIntExtra("location_y", -1)).apply();
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            service.hidePanel(false);
        }
    }
}
