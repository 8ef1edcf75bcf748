package com.allerex.quicktouch.inland.main.ui;

import android.content.Context;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.model.ThemeInfo;

import java.io.File;
import java.io.IOException;

/**
 * Installs a downloaded theme: copies it from the theme root into the app's files and, once the
 * copy is complete, makes it the current theme, then closes the install dialog and refreshes the states.
 */
final class ThemeInstallThread extends Thread {
    private final ThemeShopActivity activity;
    private final ThemeInfo theme;
    private final Context context;
    private final int index;

    ThemeInstallThread(ThemeShopActivity activity, ThemeInfo theme, Context context, int index) {
        this.activity = activity;
        this.theme = theme;
        this.context = context;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            ThemeManager.getInstance().copyDirectory(context, ThemeManager.getThemeRootDir() + theme.id,
                    context.getFilesDir().getAbsolutePath() + File.separator + theme.id);
            ThemeManager.setCurrentThemePackage(theme.id);
        } catch (IOException e) {
            // The copy is partial (copyDirectory has logged why): the current theme stays.
        }
        ThemeManager.getInstance().clearBitmapCache();
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.installDialog != null) {
                    activity.installDialog.dismiss();
                }
            }
        });
        activity.startThemeSync();
    }
}
