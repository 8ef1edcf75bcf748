/*
 * Adapts an HTTP fetch result to a NewsLoader callback by parsing the response text as a subject
 * list for the request's scene and subscene; the type flag passes through unchanged, and a null
 * callback skips parsing.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;

public final class SubjectListCallbackAdapter implements HttpGetFetcher.FetchCallback {

    final NewsLoader.Callback callback;

    public SubjectListCallbackAdapter(NewsLoader.Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFetched(Context ctx, long scene, long subscene, RequestUrl url, String data, int type) {
        if (callback != null) {
            callback.onResponse(url, FeedItemParser.parseSubjectList(scene, subscene, url, data), type);
        }
    }

}
