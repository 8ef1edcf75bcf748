/*
 * Package-private adapter that turns a vote-status response into VoteItems for a
 * StatusApi.StatusListener, as used by StatusApi.getStatus.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class VoteListCallbackAdapter implements HttpGetFetcher.FetchCallback {

    final StatusApi.StatusListener listener;

    VoteListCallbackAdapter(StatusApi.StatusListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onFetched(Context ctx, long scene, long subscene, RequestUrl url, String data, int flag) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int errno = jsonObject.optInt("errno");
            // The listener hears only about errno 0; a nonzero errno or a body that isn't JSON
            // ends with no call at all.
            if (errno == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // A reply without a "data" array still reaches the listener, as the empty list
                // that parseList returns for null.
                List<StatusApi.VoteItem> list = StatusApi.VoteItem.parseList(jsonArray);

                if (listener != null) {
                    listener.onStatus(url, list);
                }
            }
        } catch (Exception e) {
        }
    }

}
