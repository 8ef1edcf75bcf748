/*
 * Posted to the shop's UI handler so that a list redraw asked for from a broadcast or a worker
 * thread runs on the thread that owns the views.
 */
package com.allerex.quicktouch.inland.main.ui;

/** Redraws the theme list on the UI thread. */
final class ThemeListRefresher implements Runnable {
    private final ThemeShopActivity activity;

    ThemeListRefresher(ThemeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The adapter may not exist yet, and then nothing is redrawn.
        if (activity.themeAdapter != null) {
            activity.themeAdapter.notifyDataSetChanged();
        }
    }
}
