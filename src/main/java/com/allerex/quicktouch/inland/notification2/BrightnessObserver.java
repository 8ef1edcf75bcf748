/*
 * Redraws the brightness slot when the screen brightness level changes. Its URI matches
 * refreshForUri's first brightness check, so the slot's icon is re-chosen from the current level.
 * The changed views are then reposted through ACTION_UPDATE_FOREGROUND_NOTIFICATION.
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

public final class BrightnessObserver extends ContentObserver {
    final QuickToggleNotification toggle;

    public BrightnessObserver(QuickToggleNotification myNotification, Handler handler) {
        super(handler);
        this.toggle = myNotification;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (toggle.notification == null) {
            return;
        }
        RemoteViews contentView = toggle.notification.contentView;
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        toggle.refreshForUri(contentView, uri);
        toggle.notification.contentView = contentView;
        Context context = this.toggle.context;
        Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
        context.sendBroadcast(intent);
    }
}
