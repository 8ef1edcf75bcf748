/*
 * Holds a session id, a multi-video template and a list of ad items for a show report; buildUrl
 * yields null, so no address is built from them.
 */
package com.qihoo360.newssdk.net.url;

import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.url.UrlBuilder;

import java.util.List;

public final class ShowReportUrl extends UrlBuilder {
    private final String sessionId;
    private final MultiVideoTemplate channelInfo;
	/**
	 * Public and final, but this is the caller's own list instance, not a copy.
	 */
	public final List<AdItem> ads;

    public ShowReportUrl(String sessionId, MultiVideoTemplate channelInfo,
			List<AdItem> ads) {
        this.sessionId = sessionId;
        this.channelInfo = channelInfo;
		this.ads = ads;
    }

    @Override
    public final String buildUrl() {
        return null;
    }
}
