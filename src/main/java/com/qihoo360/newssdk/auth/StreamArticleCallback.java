/*
 * Receives the raw response of an article request and logs it in chunks when NewsApi debugging is
 * on. It then parses the response with NewsApi.parseArticles and hands the list, with a request
 * state, to the PolicyListener. With no listener the response is not parsed at all.
 */
package com.qihoo360.newssdk.auth;

import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.net.task.HttpPostFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.util.LogUtils;

import java.util.List;

public final class StreamArticleCallback implements HttpPostFetcher.PostFetchCallback {
    final NewsApi api;
    final PolicyCache.PolicyListener listener;

    public StreamArticleCallback(NewsApi api, PolicyCache.PolicyListener listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public final void onFetched(long fetchStart, long fetchEnd, RequestUrl url, String data, int state) {
        if (NewsApi.debugEnabled)
            LogUtils.printInChunks("requestArticle=", data);
        if (listener != null) {
            List<FeedItem> articles = NewsApi.parseArticles(fetchStart, fetchEnd, url, data);
            // 请求成功但没有解析出文章时，改报为空结果
            int reportedState = (state == StatsRecorder.RequestStat.TYPE_FIRST) && ((articles == null) || (articles.size() == 0))
                    ? StatsRecorder.RequestStat.TYPE_FOURTH : state;
            // For example, TYPE_FIRST with zero articles arrives as TYPE_FOURTH, while any other
            // state is passed through unchanged even when the list is empty.
            listener.onResponse(url, articles, reportedState);
        }
    }
}
