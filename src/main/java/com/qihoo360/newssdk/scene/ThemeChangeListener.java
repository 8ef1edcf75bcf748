package com.qihoo360.newssdk.scene;

public interface ThemeChangeListener {
    /**
     * theme is the raw theme value and background is the mapped style resource, as passed by
     * ThemeManager.applyTheme.
     */
    void onThemeChanged(int theme, int background);
}
