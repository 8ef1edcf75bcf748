/*
 * Wraps a URL string given at construction and returns it unchanged, with no parameters added.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.url.request.RequestUrl;

public final class FixedUrl extends RequestUrl {

    private final String url;

    public FixedUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
