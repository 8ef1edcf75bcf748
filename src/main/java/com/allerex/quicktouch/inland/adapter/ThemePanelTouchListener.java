package com.allerex.quicktouch.inland.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a theme panel page keep the panel open a while longer.
 */
final class ThemePanelTouchListener implements View.OnTouchListener {
    final ThemePanelAdapter adapter;

    ThemePanelTouchListener(ThemePanelAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean onTouch(View v, MotionEvent event) {
        adapter.service.scheduleAutoHide();
        return false;
    }
}
