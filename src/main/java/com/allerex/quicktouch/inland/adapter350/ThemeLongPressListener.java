package com.allerex.quicktouch.inland.adapter350;

import android.view.View;

/** A long press on a theme switches the page's edit mode (close buttons shown). */
final class ThemeLongPressListener implements View.OnLongClickListener {
    private final MyThemeAdapter adapter;

    ThemeLongPressListener(MyThemeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.setEditMode(!adapter.isEditable());
        adapter.updateSelection(-1);
        return true;
    }
}
