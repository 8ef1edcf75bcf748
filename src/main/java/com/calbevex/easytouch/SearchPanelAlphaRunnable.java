/*
 * Applies the DeviceSettings.getAlpha2 value to the search panel layout's background and redraws
 * it. searchPanelLayout is not null-checked, so it must exist before this runs.
 */
package com.calbevex.easytouch;

import android.graphics.drawable.Drawable;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

final class SearchPanelAlphaRunnable implements Runnable {

    SearchPanelAlphaRunnable(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Drawable drawable = service.searchPanelLayout.getBackground();
        drawable.setAlpha(DeviceSettings.getAlpha2());
        service.searchPanelLayout.invalidate();
    }

    final EasyTouchService service;
}
