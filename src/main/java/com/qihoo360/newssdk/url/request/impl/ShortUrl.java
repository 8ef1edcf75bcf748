/*
 * Builds the URL-shortening request. The long URL is encoded, and a token is made of the current
 * seconds and a digest of the key, those seconds and the URL. The server gets the seconds both in
 * clear and inside the digest input.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ShortUrl extends RequestUrl {
    private static final String SHORT_URL_KEY = "SHORT_URL_SALT_PLACEHOLDER";

    public final String url;

    public ShortUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://m.newsfeed.example/service/shorturl");
        sb.append("?uid=" + NewsSDK.getMid());
        sb.append("&sign=" + NewsSDK.getAppKey());
        sb.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        sb.append("&sdkv=3");
        try {
            // If UTF-8 encoding throws, the url parameter is left out.
            sb.append("&url=" + URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // A single seconds value is used both in clear and in the digest input, so the two
            // always agree.
            String token = "" + System.currentTimeMillis() / 1000;
            // The token reads "seconds|digest". After encoding, the pipe becomes %7C.
            sb.append("&token=" + URLEncoder.encode(token + "|" + Md5Utils.md5(SHORT_URL_KEY + token + url), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        sb.append("&f=json");
        return sb.toString();
    }
}
