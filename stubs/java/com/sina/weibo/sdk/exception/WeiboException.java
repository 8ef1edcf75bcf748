/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.exception;

/** The SDK's base exception, carrying a message. */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
