package com.qihoo360.newssdk.view.common;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;

/**
 * User agent helpers for the SDK's web pages.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * The user agent token that a web view showing url appends to its default user agent: the one
     * the host gave the SDK at init, or null for no url or no token.
     */
    public static String getCustomUA(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String ua = NewsSDK.getUserAgent();
        return TextUtils.isEmpty(ua) ? null : ua;
    }
}
