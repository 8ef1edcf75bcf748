package com.allerex.quicktouch.inland.manager;

import com.allerex.quicktouch.inland.model.ThemeInfo;

import java.util.ArrayList;

/** Receives the theme list; null when it could not be loaded. */
public interface ThemeListListener {
    void onThemesLoaded(ArrayList<ThemeInfo> themes);
}
