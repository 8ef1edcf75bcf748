package com.calbevex.easytouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Closes an open panel when the screen goes off, so it is not left over the lock screen.
 */
final class ScreenActionListener extends BroadcastReceiver {
    final EasyTouchService service;

    ScreenActionListener(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && service.rootView != null
                && service.rootView.getVisibility() == View.VISIBLE) {
            service.togglePanel(false);
        }
    }
}
