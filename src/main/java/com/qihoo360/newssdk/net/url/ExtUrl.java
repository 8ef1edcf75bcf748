/*
 * Builds an address on the alt open API host for an action on one news card, carrying an extra ext
 * value. It follows the other card URLs: SDK identity values, the card's fields, then optional
 * from, ext and access_token parts. Everything is read when buildUrl runs, so t and the token
 * change between calls.
 */
package com.qihoo360.newssdk.net.url;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.util.text.ApiUrls;

import java.net.URLEncoder;

public final class ExtUrl extends UrlBuilder {
    private final String sessionId;
    private final String action;
    private final NewsCardItem news;
    private final String func;
    private final String ext;

    public ExtUrl(String sessionId, String action, NewsCardItem news,
                  String func, String ext) {
        this.sessionId = sessionId;
        this.action = action;
        this.news = news;
        this.func = func;
        this.ext = ext;
    }

    @Override
    public final String buildUrl() {
        StringBuilder builder = new StringBuilder();
        // The host is fixed; unlike the channel and list builders, there is no base-address
        // override.
        builder.append(ApiUrls.getOpenApiAltUrl());

        builder.append("?uid=" + NewsSDK.getMid());
        builder.append("&sign=" + NewsSDK.getAppKey());
        builder.append("&version=" + NewsSDK.getVersion());
        builder.append("&market=" + NewsSDK.getMarket());
        builder.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        builder.append("&sdkv=" + 3);
        builder.append("&device=" + 0);
        builder.append("&t=" + System.currentTimeMillis());
        // The url pair is left out if encoding throws, which includes a null news.url.
        try {
            builder.append("&url=" + URLEncoder.encode(news.url, "utf8"));
        } catch (Exception e) {
        }
        builder.append("&scene=" + news.scene);
        builder.append("&subscene=" + news.subscene);
        builder.append("&refer_scene=" + news.referScene);
        builder.append("&refer_subscene=" + news.referSubscene);
        builder.append("&stype=" + news.stype);
        builder.append("&channel=" + news.channel);
        builder.append("&a=" + news.action2);
        builder.append("&c=" + news.category);
        builder.append("&source=" + news.source);
        builder.append("&sid=" + news.requestId);
        // The action argument is sent as func here, and the func argument as act below, the
        // reverse of their names.
        builder.append("&func=" + action);
        builder.append("&s=" + news.style);
        builder.append("&style=" + news.styleType);
        builder.append("&type=" + news.subType);
        builder.append("&act=" + func);

        builder.append("&net=" + sessionId);

        if (PolicyTemplates.hasType4) {
            builder.append("&from=toutiao");
        }

        // ext gets its own ext key but is not URL-encoded, so any & or = inside it would split
        // into further pairs.
        if (ext != null) {
            builder.append("&ext=" + ext);
        }
        if (NewsSDK.isOpenSdkMode()) {
            builder.append("&access_token=" + NewsLoader.fetchToken());
        }
        return builder.toString();
    }
}
