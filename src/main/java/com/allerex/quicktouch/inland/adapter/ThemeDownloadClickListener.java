package com.allerex.quicktouch.inland.adapter;

import android.content.Intent;
import android.view.View;

import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.calbevex.easytouch.ui350.ThemeShopActivity;

/**
 * The download mark of a theme not installed yet opens the theme shop, where it is bought and
 * downloaded.
 */
final class ThemeDownloadClickListener implements View.OnClickListener {
    final ThemePanelAdapter adapter;
    final ThemeInfo theme;

    ThemeDownloadClickListener(ThemePanelAdapter adapter, ThemeInfo theme) {
        this.adapter = adapter;
        this.theme = theme;
    }

    public void onClick(View v) {
        Intent intent = new Intent(adapter.service, ThemeShopActivity.class);
        intent.putExtra("themeKey", theme.key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.service.startActivity(intent);
        adapter.service.hidePanel(true);
    }
}
