/*
 * Base type for every request builder. Callers read the finished request URL from getUrl.
 */
package com.qihoo360.newssdk.url.request;

public abstract class RequestUrl {
    public abstract String getUrl();
}
