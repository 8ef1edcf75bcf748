/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.net;

/** Request listener: a(String) gets the response, a(error) the failure. */
public interface c {

    void a(String response);

    void a(com.sina.weibo.sdk.exception.WeiboException e);
}
