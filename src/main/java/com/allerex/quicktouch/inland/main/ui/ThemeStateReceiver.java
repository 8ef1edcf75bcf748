/*
 * Handles theme download broadcasts for the shop. A progress broadcast stores its value under the
 * theme's list position and posts a list redraw. Any other action removes that entry, shows a
 * toast for a failed download and starts a new theme sync so the states are recomputed.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.allerex.quicktouch.inland.util.DownloadProgress;

import java.util.ArrayList;

/** Keeps the download progress of the listed themes and refreshes their states. */
final class ThemeStateReceiver extends BroadcastReceiver {
    private final ThemeShopActivity activity;

    ThemeStateReceiver(ThemeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a ThemeInfo extra, or arriving before the adapter exists, are
        // ignored.
        if (!(intent.getSerializableExtra("theme") instanceof ThemeInfo) || activity.themeAdapter == null) {
            return;
        }
        ThemeInfo theme = (ThemeInfo) intent.getSerializableExtra("theme");
        ArrayList<ThemeInfo> themes = activity.themeAdapter.getThemes();
        // The last theme with a matching id wins. If the theme is not in the list, -1 is used as
        // the map key.
        int index = -1;
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).id.equals(theme.id)) {
                index = i;
            }
        }
        String action = intent.getAction();
        if ("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS".equals(action)) {
            // The progress is 0 when the extra is missing.
            DownloadProgress.progressMap.put(index, intent.getIntExtra("progress", 0));
            activity.uiHandler.post(new ThemeListRefresher(activity));
            return;
        }
        // Every action other than progress, finished or failed alike, ends the entry for that
        // download before the states are recomputed.
        DownloadProgress.progressMap.remove(index);
        if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL".equals(action)) {
            Toast.makeText(context, context.getString(R.string.toast_theme_download_fail, theme.name), Toast.LENGTH_SHORT).show();
        }
        activity.startThemeSync();
    }
}
