package com.allerex.quicktouch.inland.main.ui;

/** Recomputes the theme states off the UI thread. */
final class ThemeSyncThread extends Thread {
    private final ThemeShopActivity activity;

    ThemeSyncThread(ThemeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateThemeList();
    }
}
