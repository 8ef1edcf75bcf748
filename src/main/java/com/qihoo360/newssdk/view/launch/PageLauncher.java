/*
 * Provides entry points that open SDK pages for feed items and URLs. Most methods serialize the
 * item's scene common data into a Bundle under extra_key_scene_comm_data and hand off to
 * ActivityStarter. openAdPage and openWebPage run their own host-first chain: host WebView
 * activity, then host launch by class, then an explicit Intent. markAsRead and handleScheme launch
 * nothing; they update template and channel state instead.
 */
package com.qihoo360.newssdk.view.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.export.StartActivityInterface;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.page.AdWebViewPage;
import com.qihoo360.newssdk.page.AppDetailActivity;
import com.qihoo360.newssdk.page.CityListActivity;
import com.qihoo360.newssdk.page.NewsImagePage;
import com.qihoo360.newssdk.page.NewsNativeWebPage;
import com.qihoo360.newssdk.page.NewsVideoPage;
import com.qihoo360.newssdk.page.NewsWebViewPage;
import com.qihoo360.newssdk.page.host.ChannelJumpRegistry;
import com.qihoo360.newssdk.page.host.TemplateRegistry;
import com.qihoo360.newssdk.view.common.WebViewUtils;

/**
 * 启动各种页面
 */
public final class PageLauncher {
    /**
     * The host gets the URL as a plugin launch first. If that fails, the card opens as a normal
     * article. Only the scene data bundle is passed on, because startTemplateActivity adds the
     * template JSON itself.
     */
    public static void openPlugin(Context context, String url, NewsCardItem model) {
        Bundle sceneCommData = new Bundle();
        sceneCommData.putString("extra_key_scene_comm_data", model.toSceneCommData().toJsonString());

        Bundle b = new Bundle();
        b.putString("extra_key_initial_template", model.toJson().toString());
        b.putAll(sceneCommData);

        boolean ret = false;
        if (NewsSDK.isSupportStartActivity()) {
            StartActivityInterface si = NewsSDK.getStartActivityInterface();
            if (si != null) {
                ret = si.startPlugin(context, url, b);
            }
        }
        if (!ret) {
            ActivityStarter.startTemplateActivity(context, model, sceneCommData);
        }
    }

    /**
     * A null item leaves out both the template and the scene data, and an empty URL leaves out the
     * URL key, so the ad page may receive an almost empty bundle.
     */
    public static void openAdPage(Context context, String url, FeedItem item) {
        Bundle sceneCommData = new Bundle();
        if (item != null) {
            sceneCommData.putString("extra_key_scene_comm_data", item.toSceneCommData().toJsonString());
        }

        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            b.putString("extra_key_initial_url", url);
        }
        if (item != null) {
            b.putString("extra_key_initial_template", item.toJsonString());
        }
        b.putAll(sceneCommData);

        boolean ret = false;
        if (NewsSDK.isSupportStartActivity()) {
            StartActivityInterface si = NewsSDK.getStartActivityInterface();
            if (si != null) {
                String customUA = WebViewUtils.getCustomUA(url);
                ret = si.startWebViewActivity(context, NewsSDK.getPkgName(), customUA, b);
                if (!ret) {
                    String clazz = AdWebViewPage.class.getName();
                    ret = si.startActivity(context, NewsSDK.getPkgName(), clazz, b);
                }
            }
        }

        // The final fallback always targets AdWebViewPage and, unlike startTemplateActivity, sets
        // no FLAG_ACTIVITY_NEW_TASK.
        if (!ret) {
            Intent i = new Intent();
            String clazz = AdWebViewPage.class.getName();
            i.setComponent(new ComponentName(NewsSDK.getPkgName(), clazz));
            i.putExtras(b);
            context.startActivity(i);
        }
    }

    /**
     * 打开WebView页面
     */
    public static boolean openWebPage(Context context, String url, Bundle sceneCommData) {
        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            b.putString("extra_key_initial_url", url);
        }
        b.putAll(sceneCommData);

        boolean ret = false;
        int relateStyle = ActivityStarter.parseRelateStyle(url);

        String clazz = NewsWebViewPage.class.getName();
        if (relateStyle == 1 || relateStyle == 2) {
            clazz = NewsNativeWebPage.class.getName();
        }

        if (NewsSDK.isSupportStartActivity()) {
            StartActivityInterface si = NewsSDK.getStartActivityInterface();
            if (si != null) {
                String customUA = WebViewUtils.getCustomUA(url);
                ret = si.startWebViewActivity(context, NewsSDK.getPkgName(), customUA, b);
                if (!ret) ret = si.startActivity(context, NewsSDK.getPkgName(), clazz, b);
            }
        }
        if (!ret) {
            Intent i = new Intent();
            i.setComponent(new ComponentName(NewsSDK.getPkgName(), clazz));
            i.putExtras(b);
            context.startActivity(i);
            ret = true;
        }

        return ret;
    }

    /**
     * The extras are forwarded untouched, so the caller builds the whole bundle the image page
     * reads.
     */
    public static void openImagePage(Context context, Bundle extras) {
        String clazz = NewsImagePage.class.getName();
        ActivityStarter.startActivityByName(context, clazz, extras);
    }

    /**
     * Opens the card through the relatestyle-based page choice in startTemplateActivity.
     */
    public static void openArticle(Context context, NewsCardItem newsCardItem) {
        Bundle sceneCommData = new Bundle();
        sceneCommData.putString("extra_key_scene_comm_data", newsCardItem.toSceneCommData().toJsonString());

        ActivityStarter.startTemplateActivity(context, newsCardItem, sceneCommData);
    }

    /**
     * The app item goes to AppDetailActivity as both template JSON and scene data.
     */
    public static void openAppDetail(Context context, FeedItem appItem) {
        Bundle sceneCommData = new Bundle();
        sceneCommData.putString("extra_key_scene_comm_data", appItem.toSceneCommData().toJsonString());

        String clazz = AppDetailActivity.class.getName();
        ActivityStarter.startSceneActivity(context, clazz, appItem, sceneCommData);
    }

    /**
     * Only a positive start position is stored; 0 or a negative value leaves key_start_position
     * absent.
     */
    public static void openVideoPage(Context context, FeedItem feedItem, int startPosition) {
        Bundle extras = new Bundle();
        if (startPosition > 0) {
            extras.putInt("key_start_position", startPosition);
        }
        extras.putString("extra_key_scene_comm_data", feedItem.toSceneCommData().toJsonString());
        String clazz = NewsVideoPage.class.getName();
        ActivityStarter.startSceneActivity(context, clazz, feedItem, extras);
    }

    /**
     * Sets dismissed and drops the item from TemplateRegistry; a null item is ignored.
     */
    public static void markAsRead(FeedItem item) {
        if (item != null) {
            item.dismissed = true;
            TemplateRegistry.removeTemplate(item);
        }
    }

    /**
     * Returns true and asks ChannelJumpRegistry to bring the channel to the top only when
     * ChannelManager knows the scheme; for an unknown scheme it returns false and does nothing.
     */
    public static boolean handleScheme(int scene, int subscene, String scheme) {
        boolean ret = false;
        if (ChannelManager.containsChannel(scheme)) {
            ret = true;
            ChannelJumpRegistry.notifyChannelTop(scene, subscene, scheme);
        }
        return ret;
    }

    /**
     * The caller's bundle is passed through unchanged as the extras for CityListActivity.
     */
    public static void openCityList(Context context, Bundle b) {
        String clazz = CityListActivity.class.getName();
        ActivityStarter.startActivityByName(context, clazz, b);
    }
}
