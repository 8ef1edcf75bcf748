package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;

/**
 * A request for native ads of one scene slot (scene, action, channel). Ads come through the ad
 * SDK, so there is no url of its own.
 */
public final class AdRequest extends RequestUrl {
    public final SceneCommData sceneInfo;
    public final int action;
    public final String channel;

    public AdRequest(SceneCommData sceneInfo, int action, String channel) {
        this.sceneInfo = sceneInfo;
        this.action = action;
        this.channel = channel;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
