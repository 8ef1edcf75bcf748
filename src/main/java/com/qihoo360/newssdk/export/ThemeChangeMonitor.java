package com.qihoo360.newssdk.export;

/**
 * Told when the theme of a scene changes.
 */
public interface ThemeChangeMonitor {
    void onSceneThemeChanged(int scene, int subscene, int theme);
}
