/*
 * Builds the same list request as ListUrl, but always on the display host, with no base-address
 * override. The long constructor adds where and url. The short one leaves them null, so buildUrl
 * drops those parts. UrlFactory.createListUrl hands out this class for list requests.
 */
package com.qihoo360.newssdk.net.url;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.util.text.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ListWithExtUrl extends UrlBuilder {
    private final String sessionId;
    private final String action;
    private final String extra;
    private final int scene;
    private final int subscene;
    private final int referScene;
    private final int referSubscene;
    private final String stype;
    private final String func;
    /**
     * Null unless the long constructor sets them; null or empty means the pair is left out.
     */
    private String where;
    private String url;

    public ListWithExtUrl(String sessionId, int scene, int subscene, int referScene,
                          int referSubscene, String stype, String action, String func,
                          String extra) {
        this.sessionId = sessionId;
        this.action = action;
        this.extra = extra;
        this.scene = scene;
        this.subscene = subscene;
        this.referScene = referScene;
        this.referSubscene = referSubscene;
        this.stype = stype;
        this.func = func;
    }

    public ListWithExtUrl(String sessionId, int scene, int subscene, int referScene,
                          int referSubscene, String stype, String action, String func, String where, String url,
                          String extra) {
        this.sessionId = sessionId;
        this.action = action;
        this.extra = extra;
        this.scene = scene;
        this.subscene = subscene;
        this.referScene = referScene;
        this.referSubscene = referSubscene;
        this.stype = stype;
        this.func = func;
        this.url = url;
        this.where = where;
    }

    @Override
    public final String buildUrl() {
        StringBuilder builder = new StringBuilder();
        // The host is always the display address.
        builder.append(ApiUrls.getDisplayUrl());
        builder.append("?uid=" + NewsSDK.getMid());
        builder.append("&sign=" + NewsSDK.getAppKey());
        builder.append("&version=" + NewsSDK.getVersion());
        builder.append("&market=" + NewsSDK.getMarket());
        builder.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        builder.append("&sdkv=" + 3);
        builder.append("&device=" + 0);
        builder.append("&scene=" + scene);
        builder.append("&subscene=" + subscene);
        builder.append("&refer_scene=" + referScene);
        builder.append("&refer_subscene=" + referSubscene);
        builder.append("&stype=" + stype);
        // t is the build time in milliseconds, so every call yields a different address.
        builder.append("&t=" + System.currentTimeMillis());

        builder.append("&func=" + func);
        builder.append("&act=" + action);
        builder.append("&net=" + sessionId);

        if (!TextUtils.isEmpty(where)) {
            builder.append("&where=" + where);
        }
        if (PolicyTemplates.hasType4) {
            builder.append("&from=toutiao");
        }

        // url is encoded and added only when non-empty; an encoding failure drops the pair.
        if (!TextUtils.isEmpty(url)) {
            try {
                builder.append("&url=" + URLEncoder.encode(url, "utf8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        // extra is appended verbatim and must start with its own "&".
        if (!TextUtils.isEmpty(extra)) {
            builder.append(extra);
        }
        // The token, when present, is always the last pair.
        if (NewsSDK.isOpenSdkMode()) {
            builder.append("&access_token=" + NewsLoader.fetchToken());
        }
        return builder.toString();
    }
}
