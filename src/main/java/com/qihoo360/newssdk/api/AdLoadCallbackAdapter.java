/*
 * Turns ad-space load results into feed items and hands them to a NewsLoader callback. onAdsLoaded
 * builds templates from the raw ads, casting the request to AdRequest, and always reports flag 0.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsAdTemplate;
import com.qihoo360.newssdk.net.task.AdSpaceLoader;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.AdRequest;

import java.util.List;

public final class AdLoadCallbackAdapter implements AdSpaceLoader.AdLoadCallback {

    final NewsLoader.Callback callback;

    @Override
    public void onAdsLoaded(Context ctx, long scene, long subscene, RequestUrl url, List<Object> ads) {
        // With no callback the templates are never built, so a null callback makes this adapter do
        // nothing.
        if (callback != null) {
            List<FeedItem> list = NewsAdTemplate.buildTemplates(ctx, scene, subscene, (AdRequest) url, ads);
            callback.onResponse(url, list, 0);
        }
    }

    public AdLoadCallbackAdapter(NewsLoader.Callback callback) {
        super();
        this.callback = callback;
    }

}
