/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/** Status posting API. */
public class StatusesAPI {

    final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Reports to the listener that posting to Weibo is not available. */
    public void update(String content, String imagePath, String extra, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new com.sina.weibo.sdk.exception.WeiboException("Weibo is not available"));
        }
    }
}
