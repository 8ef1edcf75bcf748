/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Web sign-in for an app key, redirect URL and scope. */
public class WeiboAuth {

    final Context context;
    final String appKey;
    final String redirectUrl;
    final String scope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    /** Reports to the listener that Weibo sign-in is not available. */
    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new com.sina.weibo.sdk.exception.WeiboException("Weibo sign-in is not available"));
        }
    }
}
