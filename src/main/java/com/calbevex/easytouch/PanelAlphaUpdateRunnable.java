/*
 * Sets the background alpha of the service's panel view and search background layout to
 * DeviceSettings.getAlpha2, skipping a view that is null. Each is then invalidated to redraw.
 */
package com.calbevex.easytouch;

import android.graphics.drawable.Drawable;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

final class PanelAlphaUpdateRunnable implements Runnable {

    PanelAlphaUpdateRunnable(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.panelView != null) {
            Drawable drawable1 = service.panelView.getBackground();
            // The alpha is set on the background drawable object, so the view is then invalidated
            // to show the change.
            drawable1.setAlpha(DeviceSettings.getAlpha2());
            service.panelView.invalidate();
        }
        if (service.searchBgLayout != null) {
            Drawable drawable = service.searchBgLayout.getBackground();
            drawable.setAlpha(DeviceSettings.getAlpha2());
            service.searchBgLayout.invalidate();
        }
    }

    final EasyTouchService service;
}
