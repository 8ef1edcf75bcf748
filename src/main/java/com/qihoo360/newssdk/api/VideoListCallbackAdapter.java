/*
 * Adapts an HTTP fetch result to a NewsLoader callback by parsing the response text with
 * FeedItemParser.parseVideoList; the type flag passes through unchanged, and a null callback skips
 * parsing. NewsLoader.fetchRelateNews routes its results here.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;

public final class VideoListCallbackAdapter implements HttpGetFetcher.FetchCallback {

    final NewsLoader.Callback callback;

    public VideoListCallbackAdapter(NewsLoader.Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFetched(Context ctx, long scene, long subscene, RequestUrl url, String data, int type) {
        if (callback != null) {
            callback.onResponse(url, FeedItemParser.parseVideoList(scene, subscene, url, data), type);
        }
    }

}
