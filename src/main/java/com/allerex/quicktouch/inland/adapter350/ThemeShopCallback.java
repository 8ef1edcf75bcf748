package com.allerex.quicktouch.inland.adapter350;

import com.allerex.quicktouch.inland.bean.ThemeBean;

/** Told when the user asks to download (or buy) a theme from its preview. */
public interface ThemeShopCallback {
    void onThemeDownload(ThemeBean theme, int position);
}
