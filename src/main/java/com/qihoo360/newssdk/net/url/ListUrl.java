/*
 * Builds a list request address from plain scene numbers and strings rather than from a news card.
 * The host is baseUrl when set, or the click host otherwise. Then come SDK identity values, the
 * scene fields and func, act and net, followed by optional where, from, url, extra and
 * access_token parts. The short constructor leaves baseUrl, where and url null, so those parts
 * drop out.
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

public final class ListUrl extends UrlBuilder {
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
     * These three are set only by the long constructor; null or empty means buildUrl uses its
     * default host or omits the pair.
     */
    private String baseUrl;
    private String where;
    private String url;

    public ListUrl(String sessionId, int scene, int subscene, int referScene,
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

    public ListUrl(String sessionId, int scene, int subscene, int referScene,
                   int referSubscene, String stype, String action, String func, String where, String baseUrl, String url,
                   String extra) {
        this.sessionId = sessionId;
        this.scene = scene;
        this.subscene = subscene;
        this.referScene = referScene;
        this.referSubscene = referSubscene;
        this.stype = stype;
        this.action = action;
        this.func = func;
        this.where = where;
        this.baseUrl = baseUrl;
        this.url = url;
        this.extra = extra;
    }

    @Override
    public final String buildUrl() {
        StringBuilder builder = new StringBuilder();
        // A null or empty baseUrl falls back to the click host, and "?" follows directly.
        if (!TextUtils.isEmpty(baseUrl)) {
            builder.append(baseUrl);
        } else {
            builder.append(ApiUrls.getClickUrl());
        }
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
        // stype is appended as is; a null stype becomes the text "null".
        builder.append("&stype=" + stype);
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

        // url is encoded and added only when non-empty; if encoding throws, the pair is skipped.
        if (!TextUtils.isEmpty(url)) {
            try {
                builder.append("&url=" + URLEncoder.encode(url, "utf8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        // extra goes in only when non-empty, and it carries its own leading separator.
        if (!TextUtils.isEmpty(extra)) {
            builder.append(extra);
        }
        // The token is fetched on each build and always ends the address.
        if (NewsSDK.isOpenSdkMode()) {
            builder.append("&access_token=" + NewsLoader.fetchToken());
        }
        return builder.toString();
    }
}
