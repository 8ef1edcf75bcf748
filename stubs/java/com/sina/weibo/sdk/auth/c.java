/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.auth;

/** Sign-in listener: a(Bundle) on success, a() on cancel, a(error) on failure. */
public interface c {

    void a(android.os.Bundle values);

    void a();

    void a(com.sina.weibo.sdk.exception.WeiboException e);
}
