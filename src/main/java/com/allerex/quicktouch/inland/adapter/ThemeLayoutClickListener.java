package com.allerex.quicktouch.inland.adapter;

import android.view.View;

/**
 * A tap on a theme slot's frame is kept by the slot, so it does not close the panel.
 */
final class ThemeLayoutClickListener implements View.OnClickListener {
    final ThemePanelAdapter adapter;

    ThemeLayoutClickListener(ThemePanelAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        adapter.service.scheduleAutoHide();
    }
}
