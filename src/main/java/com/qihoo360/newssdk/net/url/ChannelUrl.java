/*
 * Builds a GET address that reports an action on one news card: a host, then fixed SDK identity
 * values, then the card's own fields, then optional parts. The three constructors differ only in
 * whether where and baseUrl are set. Fields a constructor skips stay null and drop out of the
 * address. buildUrl reads NewsSDK, PolicyTemplates and NewsLoader state at call time, so two calls
 * on one instance can differ in t, from and access_token.
 */
package com.qihoo360.newssdk.net.url;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.util.text.ApiUrls;

import java.net.URLEncoder;

public final class ChannelUrl extends UrlBuilder {
    private final String sessionId;
    private final NewsCardItem news;
    private final String action;
    private final String channel;
    private final String extra;
    /**
     * baseUrl and where are the only non-final fields; constructors that don't take them leave
     * them null.
     */
    private String baseUrl;
    private String where;

    public ChannelUrl(String sessionId, NewsCardItem news, String action, String channel, String extra) {
        this.sessionId = sessionId;
        this.news = news;
        this.action = action;
        this.channel = channel;
        this.extra = extra;
    }

    public ChannelUrl(String sessionId, NewsCardItem news, String action, String channel, String baseUrl, String extra) {
        this.sessionId = sessionId;
        this.news = news;
        this.action = action;
        this.channel = channel;
        this.baseUrl = baseUrl;
        this.extra = extra;
    }


    public ChannelUrl(String sessionId, NewsCardItem news, String action, String channel, String where, String baseUrl, String extra) {
        this.sessionId = sessionId;
        this.news = news;
        this.action = action;
        this.channel = channel;
        this.where = where;
        this.baseUrl = baseUrl;
        this.extra = extra;
    }

    @Override
    public final String buildUrl() {
        StringBuilder builder = new StringBuilder();
        // A null or empty baseUrl falls back to the open API host. In either case "?" follows
        // directly, so a baseUrl that already holds a query would end up with two.
        if (!TextUtils.isEmpty(baseUrl)) {
            builder.append(baseUrl);
        } else {
            builder.append(ApiUrls.getOpenApiUrl());
        }
        builder.append("?uid=" + NewsSDK.getMid());
        builder.append("&sign=" + NewsSDK.getAppKey());
        builder.append("&version=" + NewsSDK.getVersion());
        builder.append("&market=" + NewsSDK.getMarket());
        builder.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        // device and sdkv are the same constants, 0 and 3, on every request.
        builder.append("&device=" + 0);
        builder.append("&sdkv=" + 3);
        builder.append("&t=" + System.currentTimeMillis());

        // Only the card's url is encoded; every other value is appended as is, and a null one
        // becomes the text "null". A null url makes encode throw, and the catch then leaves the
        // url pair out entirely.
        try {
            builder.append("&url=" + URLEncoder.encode(news.url, "utf8"));
        } catch (Exception e) {
        }
        builder.append("&scene=" + news.scene);
        builder.append("&subscene=" + news.subscene);
        builder.append("&refer_scene=" + news.referScene);
        builder.append("&refer_subscene=" + news.referSubscene);
        builder.append("&stype=" + news.stype);
        // channel= carries the card's own channel, while the constructor's channel argument goes
        // to func= below.
        builder.append("&channel=" + news.channel);
        builder.append("&a=" + news.action2);
        builder.append("&c=" + news.category);
        builder.append("&source=" + news.source);
        builder.append("&sid=" + news.requestId);
        builder.append("&s=" + news.style);
        builder.append("&style=" + news.styleType);
        builder.append("&type=" + news.subType);
        builder.append("&act=" + action);
        builder.append("&net=" + sessionId);

        // func is added only for a non-empty channel argument, and where only for a non-empty
        // where.
        if (!TextUtils.isEmpty(channel))
            builder.append("&func=" + channel);

        if (!TextUtils.isEmpty(this.where)) {
            builder.append("&where=" + where);
        }

        if (PolicyTemplates.hasType4) {
            builder.append("&from=toutiao");
        }

        // extra is appended verbatim with no separator, so it needs its own leading "&" to form
        // new pairs.
        if (extra != null) {
            builder.append(extra);
        }

        // The token is fetched on each build and is always the last pair.
        if (NewsSDK.isOpenSdkMode()) {
            builder.append("&access_token=" + NewsLoader.fetchToken());
        }

        return builder.toString();
    }

}
