/*
 * Returns fixed endpoint strings: two open API paths (c and c2) and three .gif endpoints used for
 * display, click and srp reporting. Each getter takes no input and keeps no state, so its result
 * can be used as a constant.
 */
package com.qihoo360.newssdk.util.text;

import com.qihoo360.newssdk.NewsSDK;

public final class ApiUrls {

    public static final String getOpenApiUrl() {
        if (NewsSDK.isOpenSdkMode()) {
        }
        return "http://openapi.newsfeed.example/srv/c";
    }

    public static final String getDisplayUrl() {
        if (NewsSDK.isOpenSdkMode()) {
        }
        return "http://stats.newsfeed.example/reader_open/disp.gif";
    }

    public static final String getClickUrl() {
        if (NewsSDK.isOpenSdkMode()) {
        }
        return "http://stats.newsfeed.example/reader_open/click.gif";
    }

    public static final String getSrpUrl() {
        if (NewsSDK.isOpenSdkMode()) {
        }
        return "http://stats.newsfeed.example/reader_open/srp.gif";
    }

    public static final String getOpenApiAltUrl() {
        if (NewsSDK.isOpenSdkMode()) {
        }
        return "http://openapi.newsfeed.example/srv/c2";
    }
}
