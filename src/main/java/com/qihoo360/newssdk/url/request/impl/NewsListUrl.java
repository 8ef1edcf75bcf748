/*
 * Builds the paged news-list request. The endpoint depends on the category and the SDK mode. The
 * query carries the page size and the newest and oldest show times that bound the page, plus the
 * scene data, the NewsSDK device and app identifiers, and the encoded performance records. Test,
 * demo and open-SDK flags add optional parameters at the end.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.LocationLoader;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;

public final class NewsListUrl extends RequestUrl {

    public final String network;
    public final SceneCommData sceneData;
    public final int action;
    public final String category;
    public final int pageSize;
    public final long newestShowtime;
    public final long oldestShowtime;

    public NewsListUrl(String network, SceneCommData sceneData, int action, String category, int pageSize, long newestShowtime, long oldestShowtime) {
        this.network = network;
        this.sceneData = sceneData;
        this.action = action;
        this.category = category;
        this.pageSize = pageSize;
        this.newestShowtime = newestShowtime;
        this.oldestShowtime = oldestShowtime;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        // "video".equals also handles a null category. For example, category "video" outside open
        // mode uses the video list endpoint. The same category in open mode falls to the general
        // list endpoint and also gets an access token.
        if ("video".equals(category) && !NewsSDK.isOpenSdkMode()) {
            sb.append("http://video.newsfeed.example/video/list");
        } else {
            NewsSDK.isOpenSdkMode();
            sb.append("http://sdk.newsfeed.example/sdkv2/list");
        }

        sb.append("?uid=" + NewsSDK.getMid());
        sb.append("&sign=" + NewsSDK.getAppKey());
        sb.append("&version=" + NewsSDK.getVersion());
        sb.append("&market=" + NewsSDK.getMarket());
        sb.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        // sceneData must not be null; reading its fields here would throw.
        sb.append("&stype=" + sceneData.stype);
        sb.append("&net=" + network);
        sb.append("&sdkv=3");
        sb.append("&device=0");
        sb.append("&v=1");
        sb.append("&sv=9");
        // Page size and the two show-time bounds are passed through as given, without checks.
        sb.append("&n=" + pageSize);
        sb.append("&newest_showtime=" + newestShowtime);
        sb.append("&oldest_showtime=" + oldestShowtime);
        // The category is appended as-is. A null category gives the text "null".
        sb.append("&c=" + category);
        sb.append("&scene=" + sceneData.scene);
        sb.append("&sub_scene=" + sceneData.subscene);
        sb.append("&refer_scene=" + sceneData.referScene);
        sb.append("&refer_subscene=" + sceneData.referSubscene);
        sb.append("&action=" + action);
        sb.append("&user_mode=" + NewsSDK.getNetworkTraffic());
        sb.append("&s_enid=" + LocationLoader.enId);
        sb.append("&s_dn=" + NewsSDK.getModel());
        sb.append("&s_av=" + NewsSDK.getOsv());
        // The records are encoded anew on each getUrl call.
        sb.append("&performance=" + StatsRecorder.encodeRecords());
        sb.append("&brand=" + NewsSDK.getBrand());
        // Open mode adds a fresh token. The test environment and demo mode each add their own
        // flag, independently.
        if (NewsSDK.isOpenSdkMode()) {
            sb.append("&access_token=" + NewsLoader.fetchToken());
        }
        if (NewsSDK.isTestEnv()) {
            sb.append("&engaddr=test");
        }
        if (NewsSDK.isDemoMode()) {
            sb.append("&demo=1");
        }
        return sb.toString();
    }
}
