package com.allerex.quicktouch.inland.adapter;

import android.view.View;

import com.allerex.quicktouch.inland.R;

/**
 * The back slot of the theme panel returns to the main panel.
 */
final class ThemeBackClickListener implements View.OnClickListener {
    final ThemePanelAdapter adapter;

    ThemeBackClickListener(ThemePanelAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        adapter.service.showPanelGroup(R.id.lay_main_theme, R.id.lay_main_custom);
    }
}
