/*
 * Builds the address for opening or acting on one news card. The action and the card's subType
 * pick a host and an optional fixed func or where prefix. After that, the same SDK identity values
 * and card fields follow as in the other card URLs. The address ends with optional from, extra and
 * access_token parts. All values come from the constructor arguments, plus NewsSDK,
 * PolicyTemplates and NewsLoader read at call time.
 */
package com.qihoo360.newssdk.net.url;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.util.text.ApiUrls;

import java.net.URLEncoder;

public final class DetailUrl extends UrlBuilder {
    private final String sessionId;
    private final NewsCardItem news;
    private final String action;
    private final String extra;

    public DetailUrl(String sessionId, NewsCardItem news, String action, String extra) {
        this.sessionId = sessionId;
        this.news = news;
        this.action = action;
        this.extra = extra;
    }

    /**
     * action "show" picks the display or srp host, and any other action picks an open API host.
     * news.subType only decides the host and the fixed func/where prefix.
     */
    @Override
    public final String buildUrl() {
        final NewsCardItem news = this.news;
        // Case-sensitive match; a null action throws NullPointerException here.
        boolean isInternalWap = action.equals("show");

        StringBuilder builder;
        // Every branch leaves the builder ending in "?" or "&", so the shared tail can start with
        // "uid=" with no separator of its own. Example: action "click" with subType 1212 gives the
        // alt open API host plus "?func=intexplore_card&uid=...", and any unlisted subType gives
        // the open API host plus "?uid=...".
        if (isInternalWap) {
            builder = new StringBuilder();
            // 1210 and 1211 share the display host and where=list, and differ only in func.
            if (news.subType == 1210) {
                String url = ApiUrls.getDisplayUrl();
                builder.append(url);
                builder.append("?where=list");
                builder.append("&func=zhuanti");
                builder.append("&");
            } else if (news.subType == 1211) {
                String url = ApiUrls.getDisplayUrl();
                builder.append(url);
                builder.append("?where=list");
                builder.append("&func=kuaibao");
                builder.append("&");
            } else if (news.subType == 1212) {
                // 1212 and 1213 use the srp host with a func value and no where.
                String url = ApiUrls.getSrpUrl();
                builder.append(url);
                builder.append("?func=intexplore_card");
                builder.append("&");
            } else if (news.subType == 1213) {
                String url = ApiUrls.getSrpUrl();
                builder.append(url);
                builder.append("?func=intexplore_news");
                builder.append("&");
            } else {
                String url = ApiUrls.getDisplayUrl();
                builder.append(url + "?");
            }
        } else {
            // Same subType table as the show branch, with the open API host in place of display
            // and the alt open API host in place of srp.
            builder = new StringBuilder();
            if (news.subType == 1210) {
                String url = ApiUrls.getOpenApiUrl();
                builder.append(url);
                builder.append("?where=list");
                builder.append("&func=zhuanti");
                builder.append("&");
            } else if (news.subType == 1211) {
                String url = ApiUrls.getOpenApiUrl();
                builder.append(url);
                builder.append("?where=list");
                builder.append("&func=kuaibao");
                builder.append("&");

            } else if (news.subType == 1212) {
                String url = ApiUrls.getOpenApiAltUrl();
                builder.append(url);
                builder.append("?func=intexplore_card");
                builder.append("&");
            } else if (news.subType == 1213) {
                String url = ApiUrls.getOpenApiAltUrl();
                builder.append(url);
                builder.append("?func=intexplore_news");
                builder.append("&");
            } else {
                String url = ApiUrls.getOpenApiUrl();
                builder.append(url + "?");
            }
        }
        builder.append("uid=" + NewsSDK.getMid());
        builder.append("&sign=" + NewsSDK.getAppKey());
        builder.append("&version=" + NewsSDK.getVersion());
        builder.append("&market=" + NewsSDK.getMarket());
        builder.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        builder.append("&device=" + 0);
        builder.append("&sdkv=" + 3);
        builder.append("&t=" + System.currentTimeMillis());

        // The url pair is skipped if encoding throws, including when news.url is null.
        try {
            builder.append("&url=" + URLEncoder.encode(this.news.url, "utf8"));
        } catch (Exception e) {
        }
        builder.append("&scene=" + this.news.scene);
        builder.append("&subscene=" + this.news.subscene);
        builder.append("&refer_scene=" + this.news.referScene);
        builder.append("&refer_subscene=" + this.news.referSubscene);
        builder.append("&stype=" + this.news.stype);
        builder.append("&channel=" + this.news.channel);
        builder.append("&a=" + this.news.action2);
        builder.append("&c=" + this.news.category);
        builder.append("&source=" + this.news.source);
        builder.append("&sid=" + this.news.requestId);
        builder.append("&s=" + this.news.style);
        builder.append("&style=" + this.news.styleType);
        // subType is sent again as type, even when it has already chosen the prefix.
        builder.append("&type=" + this.news.subType);
        builder.append("&act=" + action);

        builder.append("&net=" + sessionId);

        if (PolicyTemplates.hasType4) {
            builder.append("&from=toutiao");
        }

        // extra is appended as is, so it must bring its own leading "&".
        if (extra != null) {
            builder.append(extra);
        }
        // The token, when added, is always the final pair.
        if (NewsSDK.isOpenSdkMode()) {
            builder.append("&access_token=" + NewsLoader.fetchToken());
        }

        return builder.toString();
    }
}
