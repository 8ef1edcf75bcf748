/*
 * Redraws the notification's auto-rotation slot when the accelerometer-rotation setting changes.
 * It passes that setting's URI to QuickToggleNotification.refreshForUri, which edits
 * notification.contentView in place. It then broadcasts ACTION_UPDATE_FOREGROUND_NOTIFICATION so
 * the service reposts the views.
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

public final class AutoRotationObserver extends ContentObserver {
    final QuickToggleNotification toggle;

    public AutoRotationObserver(QuickToggleNotification myNotification, Handler handler) {
        super(handler);
        this.toggle = myNotification;

    }

    @Override
    public final void onChange(boolean selfChange) {
        if (toggle.notification == null) {
            return;
        }
        RemoteViews contentView = toggle.notification.contentView;
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        toggle.refreshForUri(contentView, uri);
        // The same RemoteViews object is stored back, keeping the notification's views as the
        // single copy every refresh edits.
        toggle.notification.contentView = contentView;
        Context context = toggle.context;
        Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
        context.sendBroadcast(intent);
    }
}
