/*
 * Builds the exposure-report GET URL on the getSrpUrl endpoint. It uses the same parameter
 * sequence as ClickUrlBuilder: SDK identity, timestamp, encoded url, request scene fields, the
 * constructor values, then the optional from flag, the raw extra and the token.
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

public final class ExposeUrlBuilder extends UrlBuilder {
	private final String net;
	private final ExtraItem request;
	private final String act;
	private final String func;
	private final String where;
	private final String extra;

	/**
	 * request must be non-null when buildUrl runs, because its scene fields are dereferenced
	 * unguarded.
	 */
	public ExposeUrlBuilder(String net, ExtraItem request, String act, String func, String where, String extra) {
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

		buf.append(ApiUrls.getSrpUrl());

		buf.append("?uid=" + NewsSDK.getMid());
		buf.append("&sign=" + NewsSDK.getAppKey());
		buf.append("&version=" + NewsSDK.getVersion());

		buf.append("&market=" + NewsSDK.getMarket());
		buf.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
		buf.append("&device=" + 0);
		buf.append("&sdkv=" + 3);
		buf.append("&t=" + System.currentTimeMillis());

		try {
			// If encoding throws, for example on a null url, the url parameter is skipped and
			// building continues.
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
		// This static flag is read on every build, so its current value decides whether the from
		// parameter appears.
		if (PolicyTemplates.hasType4) {
			buf.append("&from=" + "toutiao");
		}
		// extra is added as-is without a separator, so the caller must supply the leading '&'.
		if (!TextUtils.isEmpty(extra)) {
			buf.append(extra);
		}

		// In open SDK mode the token is fetched on each call and appended last.
		if (NewsSDK.isOpenSdkMode()) {
			buf.append("&access_token=" + NewsLoader.fetchToken());
		}
		return buf.toString();
	}

}
