/*
 * Builds the request that fetches all of a user's attention entries. It combines app and device
 * identifiers from NewsSDK with the token and htm value given to the constructor. getUrl reads
 * sceneData, tag, source and action, but none of them reach the URL.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;

import java.net.URLEncoder;

public final class AttentionUrl extends RequestUrl {

    public final String tag;
    public final SceneCommData sceneData;
    public final int action;
    public final String source;
    public final String token;
    public final String htmParam;

    public AttentionUrl(String tag, SceneCommData sceneData, String source, String token, String htmParam) {
        this.tag = tag;
        this.sceneData = sceneData;
        // action is not a constructor argument; it is always 0.
        this.action = 0;
        this.source = source;
        this.token = token;
        this.htmParam = htmParam;
    }

    @Override
    public String getUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://user.newsfeed.example/attention/getAll");
        urlBuilder.append("?sign=" + NewsSDK.getAppKey());
        urlBuilder.append("&wid=" + NewsSDK.getMid());
        urlBuilder.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        urlBuilder.append("&sdkv=3");
        // With a null token the parameter is left out entirely. Otherwise it is URL-encoded with
        // the platform default charset.
        if (token != null) {
            urlBuilder.append("&token=" + URLEncoder.encode(token));
        }
        // Always appended, and not encoded.
        urlBuilder.append("&htm=" + htmParam);

        return urlBuilder.toString();
    }
}
