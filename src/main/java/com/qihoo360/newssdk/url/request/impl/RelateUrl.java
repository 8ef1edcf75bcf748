/*
 * Returns the request URL for related articles. A non-empty preset URL wins outright. Otherwise it
 * builds a query around the given article URL with a fixed set of referral parameters. tag,
 * sceneData, action, category and index are stored for callers, but getUrl does not read them.
 */
package com.qihoo360.newssdk.url.request.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;

public final class RelateUrl extends RequestUrl {

    public final String tag;
    public final SceneCommData sceneData;
    public final int action;
    public final String category;
    private final String url;
    private final String presetUrl;
    public final int index;

    public RelateUrl(String tag, SceneCommData sceneData, int action, String category, String url, String presetUrl, int index) {
        this.tag = tag;
        this.sceneData = sceneData;
        this.action = action;
        this.category = category;
        this.url = url;
        this.presetUrl = presetUrl;
        this.index = index;
    }

    @Override
    public String getUrl() {
        String relateUrl;
        // A preset URL is returned untouched, with no identifiers or encoding added.
        if (!TextUtils.isEmpty(presetUrl)) {
            relateUrl = presetUrl;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("http://m.newsfeed.example/relate");
            sb.append("?wid=" + NewsSDK.getMid());
            sb.append("&sign=" + NewsSDK.getAppKey());
            sb.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
            sb.append("&sdkv=3");
            // The article URL is percent-encoded by Uri.encode, so its own "?" and "&" stay inside
            // this one parameter.
            sb.append("&url=" + Uri.encode(url));
            // Fixed referral and format values, the same on every call.
            sb.append("&refer=list&rel_pos=0&ser=0&a_id=video_detail&b_id=0&f=json");
            relateUrl = sb.toString();
        }
        return relateUrl;
    }
}
