/*
 * Builds the city-list request from fixed version flags and NewsSDK identifiers. In open SDK mode
 * it also appends an access token. No instance state, so every call reflects the current NewsSDK
 * values.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.url.request.RequestUrl;

public final class CityUrl extends RequestUrl {

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        NewsSDK.isOpenSdkMode();
        sb.append("http://sdk.newsfeed.example/sdkv2/city");
        sb.append("?u=" + NewsSDK.getMid());
        sb.append("&sign=" + NewsSDK.getAppKey());
        sb.append("&version=" + NewsSDK.getVersion());
        sb.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        sb.append("&device=0");
        sb.append("&sdkv=3");
        sb.append("&tabsv=8");
        sb.append("&market=" + NewsSDK.getMarket());
        sb.append("&c=tbcity");
        if (NewsSDK.isOpenSdkMode()) {
            // The token is fetched from NewsLoader on each build, and only in open SDK mode.
            sb.append("&access_token=" + NewsLoader.fetchToken());
        }
        return sb.toString();
    }
}
