/*
 * Listener that LoginNotifier registers for login broadcasts. On success it fires an HTTP GET
 * built from EmptyUrl through HttpGetFetcher, while failure and logout do nothing. A single lazily
 * created instance is reused.
 */
package com.qihoo360.newssdk.login;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.download.LoginListener;
import com.qihoo360.newssdk.api.Callbacks;
import com.qihoo360.newssdk.api.ResultCallbackAdapter;
import com.qihoo360.newssdk.url.request.impl.EmptyUrl;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;

public final class LoginHandler implements LoginListener {
    private static LoginHandler instance;

    public static LoginHandler getInstance() {
        // Created on first call and kept in a static field, which also keeps LoginNotifier's weak
        // reference to it from being cleared.
        if (instance == null) {
            instance = new LoginHandler();
        }

        return instance;
    }

    @Override
    public final void onFail(int errorCode, Bundle extras) {
    }

    @Override
    public final void onLogout(Bundle extras) {
    }

    @Override
    public final void onSuccess(Bundle extras) {
        Context context = NewsSDK.getContext();
        Callbacks.Listener listener = new Callbacks.Listener() {
        };
        EmptyUrl request = new EmptyUrl();
        (new HttpGetFetcher(context, request, new ResultCallbackAdapter(listener))).execute();
    }
}
