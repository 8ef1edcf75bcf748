/*
 * Base for views that render one FeedItem. The item constructor resolves theme values for the
 * item's root scene, builds and fills the view through the subclass hooks initView and updateView,
 * and then registers the view for theme and display-mode changes. Theme change callbacks apply the
 * same detail-page override before calling the subclass's onThemeChanged(). Lifecycle and most
 * display-mode callbacks are empty by default; only the no-image mode notification is forwarded,
 * to onImageEnableChange.
 */
package com.qihoo360.newssdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.cache.DisplayModeListener;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.page.host.PageLifecycleListener;

public abstract class BaseNewsView extends LinearLayout implements DisplayModeListener, ThemeChangeListener, PageLifecycleListener {

    /**
     * Theme id for the item's root scene; forced to 0 on detail-page scenes when the scene asks
     * for 1.
     */
    protected int themeType;
    /**
     * Background value paired with themeType; reset to ThemeManager.defaultTheme together with it.
     */
    public int sceneTheme;

    public abstract FeedItem getTemplate();

    public BaseNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public BaseNewsView(Context context, FeedItem item) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        themeType = ThemeManager.getSceneTheme(item.rootScene, item.rootSubscene);
        sceneTheme = ThemeManager.getSceneBackground(item.rootScene, item.rootSubscene);
        // detail pages do not use theme type 1; fall back to the default theme
        if ((item.scene == NewsSDK.getNewsInfoPageScene()
                || item.scene == NewsSDK.getVideoInfoPageScene()
                || item.scene == NewsSDK.getAppInfoPageScene())
                && themeType == 1) {
            themeType = 0;
            sceneTheme = ThemeManager.defaultTheme;
        }
        // The theme fields are already set here, so subclasses can read them while building and
        // filling the view.
        initView(item);
        updateView(item);
        // Listeners are registered last, once the view is fully built, and are keyed by root
        // scene, root subscene and the item's unique id.
        ThemeManager.registerListenerByKey(item.rootScene, item.rootSubscene, item.uniqueId, this);
        DisplayModeManager.registerListener(item.rootScene, item.rootSubscene, item.uniqueId, this);
    }

    public int getSceneTheme() {
        return sceneTheme;
    }

    public abstract void initView(FeedItem item);

    public abstract void updateView(FeedItem data);

    @Override
    public void onThemeChanged(int themeid, int palette) {
        themeType = themeid;
        sceneTheme = palette;
        if ((getTemplate().scene == NewsSDK.getNewsInfoPageScene()
                || getTemplate().scene == NewsSDK.getVideoInfoPageScene()
                || getTemplate().scene == NewsSDK.getAppInfoPageScene())
                && themeType == 1) {
            themeType = 0;
            sceneTheme = ThemeManager.defaultTheme;
        }
        onThemeChanged();
    }

    public abstract void onThemeChanged();


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns false by default; subclasses may override it.
        return false;
    }

    @Override
    public void enableNoImageModeNotify(boolean enable) {
        // This is the only display-mode notification that does anything by default.
        onImageEnableChange(enable);
    }

    @Override
    public void forceHideIgnoreButtonNotify(boolean hide) {
    }

    @Override
    public void forceJumpVideoDetailNotify(boolean force) {
    }

    @Override
    public void forceShowOnTopNotify(boolean forceShowTop) {
    }

    @Override
    public void forceShowFullscreenNotify(boolean fullscreen) {
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onFocus(boolean focus) {
    }

    public abstract void onImageEnableChange(boolean enable);

}
