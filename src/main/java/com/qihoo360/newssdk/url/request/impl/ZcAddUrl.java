/*
 * Builds the request that sends a zc action for one article. The article URL is URL-encoded, while
 * token and type go in as given, and the action is sent as the do parameter.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.url.request.RequestUrl;

import java.net.URLEncoder;

public final class ZcAddUrl extends RequestUrl {
    public final String url;
    public final String token;
    public final String type;
    public final int action;

    public ZcAddUrl(String url, String token, String type, int action) {
        this.url = url;
        this.token = token;
        this.type = type;
        this.action = action;
    }

    /**
     * Any exception, including the one a null URL causes, is caught here. It gives null, which is
     * appended as the text "null".
     */
    private static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "utf8");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://user.newsfeed.example/article/zc_add");
        sb.append("?url=" + encodeUrl(url));
        // token and type are not encoded, so they must already be URL-safe.
        sb.append("&token=" + token);
        sb.append("&sign=" + NewsSDK.getAppKey());
        sb.append("&uid=" + NewsSDK.getMid());
        sb.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        sb.append("&sdkv=3");
        sb.append("&type=" + type);
        // The action is sent under the name "do".
        sb.append("&do=" + action);
        return sb.toString();
    }

}
