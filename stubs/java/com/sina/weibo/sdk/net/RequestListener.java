/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.net;

/** Request listener: onComplete gets the response, onWeiboException the failure. */
public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e);
}
