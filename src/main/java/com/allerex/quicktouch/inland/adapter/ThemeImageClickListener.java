package com.allerex.quicktouch.inland.adapter;

import android.view.View;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.calbevex.easytouch.EasyTouchService;

/**
 * A tap on an installed theme makes it the current theme and reloads the button and panels; a
 * theme not installed yet goes to the shop like its download mark.
 */
final class ThemeImageClickListener implements View.OnClickListener {
    final ThemePanelAdapter adapter;
    final ThemeInfo theme;

    ThemeImageClickListener(ThemePanelAdapter adapter, ThemeInfo theme) {
        this.adapter = adapter;
        this.theme = theme;
    }

    public void onClick(View v) {
        if (theme.state >= 3) {
            ThemeManager.setCurrentThemePackage(theme.key);
            EasyTouchService.reload(adapter.service);
        } else {
            new ThemeDownloadClickListener(adapter, theme).onClick(v);
        }
    }
}
