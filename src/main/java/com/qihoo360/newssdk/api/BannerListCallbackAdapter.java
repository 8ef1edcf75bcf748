/*
 * Adapts an HTTP fetch result to a NewsLoader callback by parsing the response text as a banner
 * list; the fetch type passes through unchanged, and nothing is parsed when the callback is null.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;

public final class BannerListCallbackAdapter implements HttpGetFetcher.FetchCallback {

    final NewsLoader.Callback callback;

    public BannerListCallbackAdapter(NewsLoader.Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFetched(Context ctx, long scene, long subscene, RequestUrl url, String data, int type) {
        if (callback != null) {
            callback.onResponse(url, FeedItemParser.parseBannerList(scene, subscene, data), type);
        }
    }

}
