package com.allerex.quicktouch.inland.adapter350;

import android.view.View;

import com.allerex.quicktouch.inland.main.ui.MyThemeActivity;

/** A tap on a theme of the page: applies it, or leaves edit mode when the page is being edited. */
final class ThemeSelectListener implements View.OnClickListener {
    private final MyThemeAdapter adapter;
    private final String themePackage;
    private final int position;

    ThemeSelectListener(MyThemeAdapter adapter, String themePackage, int position) {
        this.adapter = adapter;
        this.themePackage = themePackage;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isEditable()) {
            adapter.setEditMode(false);
            adapter.updateSelection(-1);
        } else if (adapter.context instanceof MyThemeActivity) {
            ((MyThemeActivity) adapter.context).applyTheme(adapter.themePackages, themePackage, position);
        }
    }
}
