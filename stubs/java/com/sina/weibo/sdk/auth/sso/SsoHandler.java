/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Single sign-on through the Weibo app. weiboAuth is the web sign-in used as fallback, and
 * ssoAuthRequestCode the request code of the sign-on activity result.
 */
public class SsoHandler {

    public final WeiboAuth weiboAuth;
    public WeiboAuthListener authListener;
    public final Activity authActivity;
    public final int ssoAuthRequestCode = 32973;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.authActivity = activity;
        this.weiboAuth = weiboAuth;
    }

    /** The Weibo app cannot be reached here, so this falls back to web sign-in, which fails too. */
    public void authorize(WeiboAuthListener listener) {
        this.authListener = listener;
        weiboAuth.authorize(listener);
    }
}
