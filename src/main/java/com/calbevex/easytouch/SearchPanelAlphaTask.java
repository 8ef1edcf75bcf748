/*
 * Applies the alpha value from DeviceSettings to the search panel's background drawable, then
 * invalidates the layout so it is redrawn with the new value.
 */
package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.actions.DeviceSettings;

final class SearchPanelAlphaTask implements Runnable {
    final EasyTouchService service;

    SearchPanelAlphaTask(EasyTouchService easyTouchService) {
        this.service = easyTouchService;
    }

    public final void run() {
        service.searchPanelLayout.getBackground().setAlpha(DeviceSettings.getAlpha());
        service.searchPanelLayout.invalidate();
    }
}
