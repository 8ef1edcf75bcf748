/*
 * Wraps a Callbacks.Listener as an HttpGetFetcher fetch callback and stores it at construction;
 * onFetched receives the fetched data, but its body performs no action.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;

public final class ResultCallbackAdapter implements HttpGetFetcher.FetchCallback {

    final Callbacks.Listener listener;

    public ResultCallbackAdapter(Callbacks.Listener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onFetched(Context ctx, long scene, long subscene, RequestUrl url, String data, int flag) {
    }

}
