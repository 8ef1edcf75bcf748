/*
 * Static factory that hides the concrete builders. createListUrl returns a NewsListUrl and
 * createRelateUrl returns a RelateUrl. Every argument is passed through unchanged, so callers only
 * ever hold the RequestUrl type.
 */
package com.qihoo360.newssdk.url.request;

import com.qihoo360.newssdk.url.request.impl.NewsListUrl;
import com.qihoo360.newssdk.url.request.impl.RelateUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;

public final class RequestUrlFactory {

    public static RequestUrl createListUrl(String network, SceneCommData sceneData, int action, String category, int pageSize, long newestShowtime, long oldestShowtime) {
        return new NewsListUrl(network, sceneData, action, category, pageSize, newestShowtime, oldestShowtime);
    }

    public static RequestUrl createRelateUrl(String tag, SceneCommData sceneData, int action, String category, String url, String presetUrl, int index) {
        return new RelateUrl(tag, sceneData, action, category, url, presetUrl, index);
    }
}
