/*
 * Switches GPS on or off through a root shell command on a worker thread, then reports back on the
 * toggle's handler. The receiver starts it when DeviceSettings.setGpsEnabled fails and root access
 * is present. On success the slot's indicator shows the new state and the notification is
 * reposted; on failure the user is sent to the location settings.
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

final class GpsToggleTask implements Runnable {
    final QuickToggleNotification toggle;
    final RemoteViews views;
    /**
     * Context passed in by the receiver; the failure toast uses its application context, while
     * collapsing and navigation use the toggle's context.
     */
    final Context context;
    /**
     * The state to apply, not the current one: true adds gps to the allowed location providers and
     * false removes it.
     */
    final boolean enabled;
    final int viewId;

    GpsToggleTask(QuickToggleNotification myNotification, boolean isEnabled, RemoteViews remoteViews,
            int indicatorId, Context context) {
        this.toggle = myNotification;
        this.enabled = isEnabled;
        this.views = remoteViews;
        this.viewId = indicatorId;
        this.context = context;
    }

    @Override
    public final void run() {
        int result;
        // The +gps and -gps forms change only the gps entry in location_providers_allowed and
        // leave the other providers in place.
        if (this.enabled) {
            result = QuickActions.getInstance().runRootCommand("settings put secure location_providers_allowed +gps");
        } else {
            result = QuickActions.getInstance().runRootCommand("settings put secure location_providers_allowed -gps");
        }
        // 1 counts as success. Both paths hop to the handler: the indicator shares the views with
        // the handler thread, and a Toast needs its looper.
        if (result == 1) {
            // When there are no views, success needs no redraw and nothing is posted.
            if (this.views != null) {
                this.toggle.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // VISIBLE marks the slot as on; INVISIBLE hides the indicator but keeps
                        // its layout space.
                        views.setViewVisibility(viewId, (enabled ? View.VISIBLE : View.INVISIBLE));
                        Context upgradeContext = toggle.context;
                        Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
                        upgradeContext.sendBroadcast(intent);
                    }
                });
            }

        } else {
            this.toggle.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(context.getApplicationContext(), R.string.toast_error_root_grant_permission,
                            0).show();
                    QuickToggleNotification.collapseStatusBar(toggle.context);
                    SystemNavigator.openLocationSettings(toggle.context);
                }
            });
        }
    }
}
