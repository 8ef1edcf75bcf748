/*
 * Builds the zc query for one or more article URLs, each URL-encoded. The parameter name changes
 * with the count.
 */
package com.qihoo360.newssdk.url.request.impl;

import com.qihoo360.newssdk.url.request.RequestUrl;

import java.net.URLEncoder;
import java.util.List;

public final class ZcUrl extends RequestUrl {
    public final List<String> urls;

    public ZcUrl(List<String> urls) {
        this.urls = urls;
    }

    private static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "utf8");
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://user.newsfeed.example/article/zc");
        // The list must not be empty, since urls.get(0) is read in both branches. One URL gives
        // "?url=a", while two give "?url[]=a&url[]=b".
        if (urls.size() == 1) {
            sb.append("?url=" + encodeUrl(urls.get(0)));
        } else {
            sb.append("?url[]=" + encodeUrl(urls.get(0)));
            for (int i = 1; i < urls.size(); i++) {
                sb.append("&url[]=" + encodeUrl(urls.get(i)));
            }
        }
        return sb.toString();
    }

}
