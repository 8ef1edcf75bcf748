package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;

/**
 * The news of one channel: channel is either a ready url (a page's relate api) or a channel code,
 * asked for through the list url (the category when no channel is given). index carries the
 * action, count the number of items asked for.
 */
public final class ChannelRequest extends RequestUrl {
    public final String network;
    public final SceneCommData sceneData;
    public final int index;
    public final int action;
    public final String category;
    public final String channel;
    public final int count;

    public ChannelRequest(String network, SceneCommData sceneData, int action, String category, String channel, int count) {
        this.network = network;
        this.sceneData = sceneData;
        this.index = action;
        this.action = action;
        this.category = category;
        this.channel = channel;
        this.count = count;
    }

    @Override
    public String getUrl() {
        if (channel != null && channel.startsWith("http")) {
            return channel;
        }
        String c = channel != null ? channel : category;
        return new NewsListUrl(network, sceneData, action, c, count, 0, 0).getUrl();
    }
}
