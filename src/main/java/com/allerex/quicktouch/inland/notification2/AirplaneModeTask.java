/*
 * Toggles airplane mode through root shell commands on a worker thread, then reports back on the
 * toggle's handler. The receiver starts it when the normal setter fails and root is available. On
 * success the slot's indicator is flipped and the notification is reposted; otherwise the user is
 * sent to the system airplane settings.
 */
package com.allerex.quicktouch.inland.notification2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.calbevex.easytouch.EasyTouchService;

final class AirplaneModeTask implements Runnable {
    final QuickToggleNotification toggle;
    final RemoteViews views;
    final boolean enabled;
    /**
     * Id of the slot's indicator view, resolved by the receiver from indicator_<position>.
     */
    final int viewId;

    AirplaneModeTask(QuickToggleNotification myNotification, final boolean isEnabled,
            RemoteViews remoteViews, int indicatorId) {
        this.toggle = myNotification;
        this.enabled = isEnabled;
        this.views = remoteViews;
        this.viewId = indicatorId;
    }

    @Override
    public final void run() {
        // A result of 1 counts as success; any other value takes the failure path in the posted
        // runnable.
        int result;
        if (enabled) {
            result = QuickActions.getInstance().runRootCommand("settings put global airplane_mode_on 1 ");
            // The AIRPLANE_MODE broadcast is sent only after the setting write returned 1, so
            // listeners hear of the change only once it is stored; the broadcast's own result is
            // not checked.
            if (result == 1) {
                QuickActions.getInstance().runRootCommand("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state true");
            }
        } else {
            result = QuickActions.getInstance().runRootCommand("settings put global airplane_mode_on 0");
            if (result == 1) {
                QuickActions.getInstance().runRootCommand("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state false");
            }
        }
        final int outcome = result;
        // The result goes back to the handler's thread because the indicator edits the shared
        // views and a Toast needs a looper.
        this.toggle.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (outcome == 1) {
                    // With no views there is nothing to redraw, so success is silent.
                    if (views != null) {
                        views.setViewVisibility(viewId, (enabled ? View.VISIBLE : View.INVISIBLE));
                        Context upgradeContext = toggle.context;
                        Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
                        upgradeContext.sendBroadcast(intent);
                    }

                } else {
                    // Duration 0 is Toast.LENGTH_SHORT; the panel is collapsed first so the
                    // settings screen is visible.
                    Toast.makeText(toggle.context.getApplicationContext(),
                            R.string.toast_error_root_grant_permission, 0).show();
                    QuickToggleNotification.collapseStatusBar(toggle.context);
                    SystemNavigator.openAirplaneSettings(toggle.context.getApplicationContext());
                }
            }
        });
    }
}
