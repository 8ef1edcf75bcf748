/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.auth;

/** Sign-in listener: onComplete on success, onCancel on cancel, onWeiboException on failure. */
public interface WeiboAuthListener {

    void onComplete(android.os.Bundle values);

    void onCancel();

    void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e);
}
