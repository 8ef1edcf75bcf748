/*
 * Hands a delete tap to the hosting MyThemeActivity with the adapter's package list, this theme's
 * package and its row.
 */
package com.allerex.quicktouch.inland.adapter350;

import android.view.View;

import com.allerex.quicktouch.inland.main.ui.MyThemeActivity;

/** A theme's close button in edit mode: deletes that theme. */
final class ThemeRemoveListener implements View.OnClickListener {
    private final MyThemeAdapter adapter;
    private final String themePackage;
    private final int position;

    ThemeRemoveListener(MyThemeAdapter adapter, String themePackage, int position) {
        this.adapter = adapter;
        this.themePackage = themePackage;
        // The position is fixed when the listener is built, so the listener has to be rebuilt if
        // rows shift.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Under any other host context the tap does nothing.
        if (adapter.context instanceof MyThemeActivity) {
            ((MyThemeActivity) adapter.context).deleteTheme(adapter.themePackages, themePackage, position);
        }
    }
}
