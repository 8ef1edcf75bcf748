package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.TabsUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻Item列表加载器, Tab url 负责加载各个频道
 */
public final class ItemListLoader {

    public interface ItemListCallback {
        /**
         * 返回Item数据
         */
        void onItemsLoaded(List<Channel> items); // items 是 null 代表没有加载到
    }

    /**
     * Requests the channel tabs. The callback gets the parsed channels, or null when errno is
     * nonzero. If the response cannot be parsed, the catch below takes the exception and the
     * callback gets null.
     */
    public static void requestItems(Context context, final ItemListCallback callback) {
        TabsUrl requestUrl = new TabsUrl();
        new HttpGetFetcher(context, requestUrl, new HttpGetFetcher.FetchCallback(){

            @Override
            public void onFetched(Context context, long start, long end, RequestUrl requestUrl, String response, int code) {
                try {
                    if (callback != null) {
                        JSONObject rootObj = new JSONObject(response);
                        // optInt returns 0 when "errno" is absent, so a missing errno counts as
                        // success.
                        if (rootObj.optInt("errno") == 0) {
                            JSONArray dataObj = rootObj.optJSONArray("data");
                            final List<Channel> items = Channel.listFromJsonArray(dataObj);
                            callback.onItemsLoaded(items);
                        } else {
                            callback.onItemsLoaded(null);
                        }
                    }
                } catch (Exception e) {
                    new StringBuilder().append(e);
                    if (callback != null) {
                        callback.onItemsLoaded(null);
                    }
                }
            }

        }).execute();
    }

}
