/*
 * Reads and sends vote status for news URLs. getStatus asks for the counts of one URL and hands
 * the response to VoteListCallbackAdapter, which parses it with VoteItem.parseList and passes it
 * to a StatusListener. sendAction submits an action for a URL and reports the server's errno,
 * errmsg and data to an ActionListener.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.ZcAddUrl;
import com.qihoo360.newssdk.url.request.impl.ZcUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatusApi {

    public interface StatusListener {
        public void onStatus(RequestUrl url, List<VoteItem> list);
    }

    public interface ActionListener {
        public void onResponse(RequestUrl url, ActionResult result);
    }

    /**
     * One URL's vote counts, kept as strings: praise is read from the "zan" key and criticize from
     * the "cai" key.
     */
    public static final class VoteItem {

        public String url;
        public String praise;
        public String criticize;

        /**
         * A null array yields an empty immutable list. Each element read as a JSON object becomes
         * one item, and an element that throws JSONException is skipped so later elements still
         * parse; for example, three elements with one failing give two items.
         */
        public static List<VoteItem> parseList(JSONArray jsonArray) {
            if (jsonArray == null) {
                return Collections.emptyList();
            } else {
                List<VoteItem> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        VoteItem item = null;
                        if (jsonObject != null) {
                            item = new VoteItem();
                            item.url = jsonObject.optString("url");
                            item.praise = jsonObject.optString("zan");
                            item.criticize = jsonObject.optString("cai");
                        }
                        if (item != null) {
                            list.add(item);
                        }
                    } catch (JSONException e) {
                        // Ignore
                    }
                }
                return list;
            }
        }
    }

    /**
     * The server's reply to sendAction, copied field by field from the response JSON.
     */
    public static final class ActionResult {

        public int errno;
        public String errmsg;
        public String data;

    }

    public static void getStatus(Context context, String url, final StatusListener listener) {
        // ZcUrl takes a list of URLs, so the single URL is wrapped in a one-element list.
        List<String> list = new ArrayList<>();
        list.add(url);
        ZcUrl zcUrl = new ZcUrl(list);
        new HttpGetFetcher(context, zcUrl, new VoteListCallbackAdapter(listener)).execute();
    }

    public static void sendAction(Context context, String action, String url, String fmt, int news_type,
            final ActionListener listener) {
        ZcAddUrl zcAddUrl = new ZcAddUrl(action, url, fmt, news_type);
        new HttpGetFetcher(context, zcAddUrl, new HttpGetFetcher.FetchCallback() {

            @Override
            public void onFetched(Context ctx, long scene, long subscene, RequestUrl url, String data, int flag) {
                try {
                    // A body that isn't JSON throws into the empty catch, so the listener is not
                    // called at all; missing keys fall back to the optInt and optString defaults
                    // instead.
                    JSONObject jsonObject = new JSONObject(data);
                    ActionResult result = new ActionResult();
                    result.errno = jsonObject.optInt("errno");
                    result.errmsg = jsonObject.optString("errmsg");
                    result.data = jsonObject.optString("data");

                    if (listener != null) {
                        listener.onResponse(url, result);
                    }
                } catch (Exception e) {
                }
            }
        }).execute();
    }

}
