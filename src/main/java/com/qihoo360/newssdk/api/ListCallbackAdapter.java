/*
 * Parses a fetched feed response, including its "more" data, into feed items and forwards them to
 * a NewsLoader callback, rewriting the type flag when a first request yields nothing.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;

import java.util.List;

public final class ListCallbackAdapter implements HttpGetFetcher.FetchCallback {

    final NewsLoader.Callback callback;

    public ListCallbackAdapter(NewsLoader.Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFetched(Context ctx, long scene, long subscene, RequestUrl url, String data, int type) {
        if (callback != null) {
            List<FeedItem> list = FeedItemParser.parseFeedWithMore(ctx, scene, subscene, url, data);
            int flag = type;
            // Only a TYPE_FIRST result is remapped: a null or empty list becomes TYPE_FOURTH,
            // while an empty list of any other type keeps its flag.
            if (type == StatsRecorder.RequestStat.TYPE_FIRST) {
                if (list == null || list.size() == 0) { // 无新闻
                    flag = StatsRecorder.RequestStat.TYPE_FOURTH;
                }
            }

            callback.onResponse(url, list, flag);
        }
    }

}
