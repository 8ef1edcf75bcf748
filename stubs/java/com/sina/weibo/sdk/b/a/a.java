/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.b.a;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.c;

/** Status posting API. */
public class a {

    final Oauth2AccessToken accessToken;

    public a(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Reports to the listener that posting to Weibo is not available. */
    public void a(String content, String imagePath, String extra, c listener) {
        if (listener != null) {
            listener.a(new com.sina.weibo.sdk.exception.WeiboException("Weibo is not available"));
        }
    }
}
