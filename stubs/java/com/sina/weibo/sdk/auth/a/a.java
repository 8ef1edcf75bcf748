/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Single sign-on through the Weibo app. a_4 is the web sign-in used as fallback, b the listener,
 * c the activity and d_3 the request code of the sign-on activity result.
 */
public class a {

    public final WeiboAuth a_4;
    public WeiboAuthListener b;
    public final Activity c;
    public final int d_3 = 32973;

    public a(Activity activity, WeiboAuth weiboAuth) {
        this.c = activity;
        this.a_4 = weiboAuth;
    }

    /** The Weibo app cannot be reached here, so this falls back to web sign-in, which fails too. */
    public void a(WeiboAuthListener listener) {
        this.b = listener;
        a_4.authorize(listener);
    }
}
