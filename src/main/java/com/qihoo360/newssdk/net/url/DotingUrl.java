package com.qihoo360.newssdk.net.url;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.url.UrlBuilder;

/**
 * 商业打点请求url构造
 */

public final class DotingUrl extends UrlBuilder {

    /**
     * Public final fields, so callers can read back what the request was built from.
     */
    public final String sessionId;
    public final FeedItem dotingInfo;
    public final String extra;

    public DotingUrl(String sessionId, FeedItem dotingInfo, String extra) {
        this.sessionId = sessionId;
        this.dotingInfo = dotingInfo;
        this.extra = extra;
    }

    /**
     * The address is constant and carries no query string.
     */
    @Override
    public final String buildUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("http://commercial.sdk.example/CommercialDoting");
        return builder.toString();
    }
}
