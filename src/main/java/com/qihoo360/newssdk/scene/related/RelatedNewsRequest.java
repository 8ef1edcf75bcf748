package com.qihoo360.newssdk.scene.related;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.RelateUrl;

import java.util.Collections;
import java.util.List;

/**
 * Loads the videos related to a video page: either from the page's own related-list address (the
 * key) or from the relate API for the page url. The items come back on the main thread; a failed
 * request gives an empty list.
 */
public final class RelatedNewsRequest {

    public interface Callback {
        void onResponse(List<FeedItem> items);
    }

    private RelatedNewsRequest() {
    }

    public static void requestByKey(Context context, SceneCommData sceneData, String channel, String key, Callback callback) {
        request(context, new RelateUrl("", sceneData, 0, channel, null, key, 0), callback);
    }

    public static void requestByUrl(Context context, SceneCommData sceneData, String channel, String url, Callback callback) {
        request(context, new RelateUrl("", sceneData, 0, channel, url, null, 0), callback);
    }

    private static void request(Context context, final RelateUrl relateUrl, final Callback callback) {
        new HttpGetFetcher(context, relateUrl, new HttpGetFetcher.FetchCallback() {
            @Override
            public void onFetched(Context ctx, long fetchStart, long fetchEnd, RequestUrl url, String data, int firstheard) {
                // The relate reply holds the videos in data.video[0].values.
                List<FeedItem> items = FeedItemParser.parseVideoList(fetchStart, fetchEnd, relateUrl, data);
                final List<FeedItem> result = items != null ? items : Collections.<FeedItem>emptyList();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        }).execute();
    }
}
