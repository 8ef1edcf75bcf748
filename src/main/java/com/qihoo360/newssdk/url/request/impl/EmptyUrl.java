/*
 * Request builder whose getUrl always returns an empty string.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.url.request.RequestUrl;

public final class EmptyUrl extends RequestUrl {

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
