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

    public StreamArticleCallback(NewsApi paramArticleOffer, PolicyCache.PolicyListener paramArticleManager) {
        this.api = paramArticleOffer;
        this.listener = paramArticleManager;
    }

    @Override
    public final void onFetched(long paramLong1, long paramLong2, RequestUrl paramRequestUrl, String paramString, int paramInt) {
        if (NewsApi.debugEnabled)
            LogUtils.printInChunks("requestArticle=", paramString);
        if (listener != null) {
            List<FeedItem> localList = NewsApi.parseArticles(paramLong1, paramLong2, paramRequestUrl, paramString);
            // 请求成功但没有解析出文章时，改报为空结果
            int i = (paramInt == StatsRecorder.RequestStat.TYPE_FIRST) && ((localList == null) || (localList.size() == 0))
                    ? StatsRecorder.RequestStat.TYPE_FOURTH : paramInt;
            listener.onResponse(paramRequestUrl, localList, i);
        }
    }
}
