/*
 * Redraws notification slots when the ringtone setting changes. The ringtone URI matches none of
 * refreshForUri's URI checks, so only the slots it refreshes on every URI (sync, ringer,
 * flashlight) change. The views are then reposted through ACTION_UPDATE_FOREGROUND_NOTIFICATION.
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

public final class RingtoneObserver extends ContentObserver {
    final QuickToggleNotification toggle;

    public RingtoneObserver(QuickToggleNotification myNotification, Handler handler) {
        super(handler);
        this.toggle = myNotification;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (toggle.notification == null) {
            return;
        }
        RemoteViews contentView = toggle.notification.contentView;
        Uri uri = Settings.System.getUriFor(Settings.System.RINGTONE);
        toggle.refreshForUri(contentView, uri);
        toggle.notification.contentView = contentView;
        Context context = toggle.context;
        Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
        context.sendBroadcast(intent);
    }
}
