/*
 * Launches SDK pages through a host-first fallback chain. If the SDK allows host launching and a
 * StartActivityInterface is registered, that interface is tried first. When it reports failure or
 * is absent, an explicit Intent naming the page class in the SDK's package is started. Extras are
 * passed as a Bundle holding the item's JSON under extra_key_initial_template plus the caller's
 * scene data. parseRelateStyle reads a query parameter that decides whether a URL opens in the
 * native web page or the WebView page.
 */
package com.qihoo360.newssdk.view.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.export.StartActivityInterface;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.page.NewsNativeWebPage;
import com.qihoo360.newssdk.page.NewsWebViewPage;
import com.qihoo360.newssdk.view.common.WebViewUtils;

/**
 * 用于启动页面，尝试从外部接口，如果不能启动，则启动内置Activity
 */
public final class ActivityStarter {
    /**
     * Uses the same fallback chain as openWebPage.
     */
    static boolean startTemplateActivity(Context context, NewsCardItem item, Bundle sceneCommData) {
        // The scene data is merged after the template, so a key present in both takes the scene
        // data's value.
        Bundle b = new Bundle();
        b.putString("extra_key_initial_template", item.toJson().toString());
        b.putAll(sceneCommData);

        boolean ret = false;
        // A relatestyle of 1 or 2 selects the native web page; any other value, including the 0
        // default, keeps the WebView page.
        int relateStyle = parseRelateStyle(item.url);

        String clazz = NewsWebViewPage.class.getName();
        if (relateStyle == 1 || relateStyle == 2) {
            clazz = NewsNativeWebPage.class.getName();
        }

        if (NewsSDK.isSupportStartActivity()) {
            StartActivityInterface si = NewsSDK.getStartActivityInterface();
            if (si != null) {
                // The host gets two chances: first a generic WebView activity with the user agent
                // chosen for this URL, then the specific class by name.
                String customUA = WebViewUtils.getCustomUA(item.url);
                ret = si.startWebViewActivity(context, NewsSDK.getPkgName(), customUA, b);
                if (!ret) {
                    ret = si.startActivity(context, NewsSDK.getPkgName(), clazz, b);
                }
            }
        }

        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Because this branch
        // sets ret to true, the method returns true on every path that does not throw.
        if (!ret) {
            Intent i = new Intent();
            i.setComponent(new ComponentName(NewsSDK.getPkgName(), clazz));
            i.putExtras(b);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            ret = true;
        }
        return ret;
    }

    /**
     * 解析url中relatestyle参数的值，不支持native web或解析失败时返回0
     */
    public static int parseRelateStyle(String url) {
        // With native web unsupported, every URL yields 0, so callers always pick the WebView
        // page.
        if (!NewsSDK.isSupportNativeWeb()) return 0;

        int relateStyle = 0;
        String rsKey = "relatestyle=";
        if (!TextUtils.isEmpty(url) && url.contains(rsKey)) {
            try {
                // For "a?relatestyle=2&id=5", end is the index of the following '&' and the text
                // between is "2", giving 2. Without a later '&' the rest of the URL is parsed.
                // Text such as "abc" or "" throws inside valueOf, is caught, and leaves 0.
                int start = url.indexOf(rsKey);
                int end = url.indexOf("&", start);
                if (end > 0) {
                    relateStyle = Integer.valueOf(url.substring(start + rsKey.length(), end));
                } else {
                    relateStyle = Integer.valueOf(url.substring(start + rsKey.length()));
                }
            } catch (Throwable e) {
                // 格式错误时保持默认值0
            }
        }
        return relateStyle;
    }

    /**
     * The same chain without the WebView step and without FLAG_ACTIVITY_NEW_TASK; arg is passed
     * through unchanged as the extras.
     */
    public static boolean startActivityByName(Context context, String clazz, Bundle arg) {
        boolean ret = false;
        if (NewsSDK.isSupportStartActivity()) {
            StartActivityInterface si = NewsSDK.getStartActivityInterface();
            if (si != null) {
                ret = si.startActivity(context, NewsSDK.getPkgName(), clazz, arg);
            }
        }
        if (!ret) {
            Intent i = new Intent();
            i.setComponent(new ComponentName(NewsSDK.getPkgName(), clazz));
            i.putExtras(arg);
            context.startActivity(i);
            ret = true;
        }
        return ret;
    }

    /**
     * 启动内部页面（新闻模板之类）
     */
    public static boolean startSceneActivity(Context context, String clazz, FeedItem item, Bundle sceneCommData) {
        // Same shape as startTemplateActivity, but the page class is chosen by the caller and the
        // item is serialized with toJsonString.
        Bundle b = new Bundle();
        b.putString("extra_key_initial_template", item.toJsonString());
        b.putAll(sceneCommData);

        boolean ret = false;
        if (NewsSDK.isSupportStartActivity()) {
            StartActivityInterface si = NewsSDK.getStartActivityInterface();
            if (si != null) {
                ret = si.startActivity(context, NewsSDK.getPkgName(), clazz, b);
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
}
