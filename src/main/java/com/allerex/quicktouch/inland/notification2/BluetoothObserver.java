/*
 * Redraws bluetooth-related state when the watched bluetooth setting changes. It feeds the
 * setting's URI to QuickToggleNotification.refreshForUri and broadcasts
 * ACTION_UPDATE_FOREGROUND_NOTIFICATION so the service reposts the changed views.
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

public final class BluetoothObserver extends ContentObserver {
    final QuickToggleNotification toggle;

    public BluetoothObserver(QuickToggleNotification myNotification, Handler handler) {
        super(handler);
        this.toggle = myNotification;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (toggle.notification == null) {
            return;
        }
        RemoteViews contentView = toggle.notification.contentView;
        Uri uri = Settings.System.getUriFor(Settings.Secure.BLUETOOTH_ON);
        toggle.refreshForUri(contentView, uri);
        toggle.notification.contentView = contentView;
        Context context = toggle.context;
        Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
        context.sendBroadcast(intent);
    }

}
