package com.allerex.quicktouch.inland.main.ui;

import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.manager.ServerApi;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.allerex.quicktouch.inland.util.DownloadProgress;

/**
 * Answer of the coin server to a theme purchase. Only an accepted spend marks the theme paid and
 * starts its download; a refused one leaves it unpaid and shows the server's reason.
 */
final class SpendCoinsCallback implements ServerApi.Callback {
    private final ThemeShopActivity activity;
    private final int index;

    SpendCoinsCallback(ThemeShopActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public String themePackage() {
        return activity.themeAdapter.getThemes().get(index).id;
    }

    @Override
    public void onResult(boolean ok, int coins, String message) {
        activity.refreshCoinCount();
        ThemeInfo theme = activity.themeAdapter.getThemes().get(index);
        if (ok) {
            ThemeManager.setPaidThemes(activity, theme.id, false);
            ThemeManager.downloadTheme(activity, theme);
            Toast.makeText(activity, activity.getString(R.string.toast_theme_purchase_success, theme.name), Toast.LENGTH_SHORT).show();
        } else {
            DownloadProgress.progressMap.remove(index);
            Toast.makeText(activity, activity.getString(R.string.toast_theme_purchase_refused, theme.name,
                    message == null ? "" : message), Toast.LENGTH_LONG).show();
        }
        activity.startThemeSync();
    }
}
