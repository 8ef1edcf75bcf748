package com.qihoo360.newssdk.device;

import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.url.request.RequestUrl;

import java.util.List;

/**
 * This callback ignores every response, for callers that must pass a listener but need no result.
 */
public final class PortalErrorListener implements NewsLoader.Callback {
    @Override
    public void onResponse(final RequestUrl requestUrl, final List<FeedItem> items,
            final int error) {}
}
