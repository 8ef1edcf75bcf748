package com.allerex.quicktouch.inland.manager;

import android.app.Activity;

import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.model.ThemeInfo;

import java.util.ArrayList;

/**
 * Loads the first page of the theme catalogue for the older theme shop and hands it to the
 * listener on the UI thread. The price is the catalogue's coin price after its discount (percent).
 */
public final class ThemeLoader {
    private final Activity activity;

    public ThemeLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadThemes(final ThemeListListener listener) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<ThemeBean> beans = com.allerex.quicktouch.inland.theme.ThemeLoader.loadThemes(activity, -1, 1);
                final ArrayList<ThemeInfo> themes = beans == null ? null : new ArrayList<ThemeInfo>();
                if (beans != null) {
                    for (ThemeBean bean : beans) {
                        ThemeInfo theme = new ThemeInfo();
                        theme.id = bean.packageName;
                        theme.name = bean.name;
                        theme.versionCode = bean.versionCode;
                        theme.price = bean.discount >= 0 ? bean.gold * bean.discount / 100 : bean.gold;
                        theme.url = bean.zipUrl;
                        theme.thumbnailUrl = bean.iconUrl;
                        theme.imageUrl = bean.coverUrl;
                        themes.add(theme);
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onThemesLoaded(themes);
                    }
                });
            }
        }.start();
    }
}
