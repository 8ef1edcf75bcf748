/*
 * Builds the place request from NewsSDK identifiers and the encoded performance records. An access
 * token is added only in open SDK mode, and there is no instance state.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.url.request.RequestUrl;

public final class PlaceUrl extends RequestUrl {

    public PlaceUrl() {
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        NewsSDK.isOpenSdkMode();
        sb.append("http://sdk.newsfeed.example/sdkv2/place");
        sb.append("?u=" + NewsSDK.getMid());
        sb.append("&sign=" + NewsSDK.getAppKey());
        sb.append("&version=" + NewsSDK.getVersion());
        sb.append("&market=" + NewsSDK.getMarket());
        sb.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        // The records are encoded anew on every build.
        sb.append("&performance=" + StatsRecorder.encodeRecords());
        sb.append("&sdkv=3");
        sb.append("&f=json");
        if (NewsSDK.isOpenSdkMode()) {
            sb.append("&access_token=" + NewsLoader.fetchToken());
        }
        return sb.toString();
    }
}
