/*
 * Builds the GET URL for a click report. It appends SDK identity and timestamp parameters to the
 * click endpoint, then the percent-encoded target url, the request's scene fields and the
 * constructor's act, net, func and where values. After that it adds an optional fixed from flag,
 * the raw extra string and, in open SDK mode, an access token.
 */
package com.qihoo360.newssdk.net.url;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.auth.request.ExtraItem;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.util.text.ApiUrls;

import java.net.URLEncoder;

public final class ClickUrlBuilder extends UrlBuilder {
	private final String net;
	private final ExtraItem request;
	private final String act;
	private final String func;
	private final String where;
	private final String extra;

	/**
	 * Nothing is checked here, but request must be non-null before buildUrl runs, because its
	 * fields are read outside the try block.
	 */
	public ClickUrlBuilder(String net, ExtraItem request, String act, String func, String where, String extra) {
		this.net = net;
		this.request = request;
		this.act = act;
		this.func = func;
		this.where = where;
		this.extra = extra;
	}

	@Override
	public final String buildUrl() {
		StringBuilder buf = new StringBuilder();

		buf.append(ApiUrls.getClickUrl());

		buf.append("?uid=" + NewsSDK.getMid());
		buf.append("&sign=" + NewsSDK.getAppKey());
		buf.append("&version=" + NewsSDK.getVersion());

		buf.append("&market=" + NewsSDK.getMarket());
		buf.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
		buf.append("&device=" + 0);
		buf.append("&sdkv=" + 3);
		buf.append("&t=" + System.currentTimeMillis());

		try {
			// Only this value is percent-encoded. Any exception, including a null url, drops the
			// url parameter while the rest are still appended.
			buf.append("&url=" + URLEncoder.encode(request.url, "utf8"));
		} catch (Exception e) {
		}
		buf.append("&scene=" + request.scene);
		buf.append("&subscene=" + request.subscene);

		buf.append("&refer_scene=" + request.referScene);
		buf.append("&refer_subscene=" + request.referSubscene);
		buf.append("&stype=" + request.stype);
		buf.append("&channel=" + request.channel);

		buf.append("&act=" + this.act);
		buf.append("&net=" + this.net);
		buf.append("&func=" + this.func);
		buf.append("&where=" + this.where);
		if (PolicyTemplates.hasType4) {
			buf.append("&from=" + "toutiao");
		}
		// extra is appended verbatim with no separator, so it must begin with its own '&'.
		if (!TextUtils.isEmpty(extra)) {
			buf.append(extra);
		}

		// The token is fetched at build time, so each build gets the token current at that moment.
		if (NewsSDK.isOpenSdkMode()) {
			buf.append("&access_token=" + NewsLoader.fetchToken());
		}

		return buf.toString();
	}

}
