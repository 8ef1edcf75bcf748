/*
 * Redraws the brightness slot when the automatic-brightness mode setting changes. Its URI makes
 * refreshForUri's second brightness check match, so the icon can switch between screen_auto and a
 * level icon. The changed views are then reposted through ACTION_UPDATE_FOREGROUND_NOTIFICATION.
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

public final class BrightnessModeObserver extends ContentObserver {
    final QuickToggleNotification toggle;

    public BrightnessModeObserver(QuickToggleNotification myNotification, Handler handler) {
        super(handler);
        this.toggle = myNotification;

    }

    @Override
    public final void onChange(boolean selfChange) {
        if (toggle.notification == null) {
            return;
        }
        RemoteViews contentView = toggle.notification.contentView;
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
        toggle.refreshForUri(contentView, uri);
        toggle.notification.contentView = contentView;
        Context context = toggle.context;
        Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
        context.sendBroadcast(intent);
    }
}
