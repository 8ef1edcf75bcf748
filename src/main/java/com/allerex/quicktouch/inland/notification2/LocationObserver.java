/*
 * Redraws the GPS slot when the allowed location providers setting changes. Its URI matches
 * refreshForUri's gps check, so the slot reflects GPS state even when it was changed outside the
 * notification. The views are then reposted through ACTION_UPDATE_FOREGROUND_NOTIFICATION.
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

public final class LocationObserver extends ContentObserver {
        final QuickToggleNotification toggle;

        public LocationObserver(QuickToggleNotification myNotification, Handler handler) {
            super(handler);
            this.toggle = myNotification;
        }

        @Override
        public final void onChange(boolean selfChange) {
            if (toggle.notification == null) {
                return;
            }
            RemoteViews contentView = toggle.notification.contentView;
            Uri uri = Settings.System.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            toggle.refreshForUri(contentView, uri);
            toggle.notification.contentView = contentView;
            Context context = toggle.context;
            Intent intent = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
            context.sendBroadcast(intent);
        }
    }
