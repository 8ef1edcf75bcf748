/*
 * Redraws the notification's airplane-mode slot when the airplane-mode setting changes. It builds
 * the setting's URI and hands it to QuickToggleNotification.refreshForUri, which edits the shared
 * notification.contentView in place. It then broadcasts ACTION_UPDATE_FOREGROUND_NOTIFICATION so
 * the service reposts the changed views.
 */
package com.allerex.quicktouch.inland.notification2;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.calbevex.easytouch.EasyTouchService;

public final class AirplaneModeObserver extends ContentObserver {
    final QuickToggleNotification toggle;

    public AirplaneModeObserver(QuickToggleNotification myNotification, Handler handler) {
        super(handler);
        this.toggle = myNotification;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (toggle.notification == null) {
            return;
        }
        RemoteViews contentView = toggle.notification.contentView;
        Uri uri = Settings.System.getUriFor(Settings.Global.AIRPLANE_MODE_ON);
        toggle.refreshForUri(contentView, uri);
        toggle.notification.contentView = contentView;
        Context context = toggle.context;
        Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
        context.sendBroadcast(intent);
    }
}
