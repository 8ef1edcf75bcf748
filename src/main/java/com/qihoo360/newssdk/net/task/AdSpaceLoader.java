/*
 * Turns the ad slot configuration for one request's scene, subscene, action and channel into
 * ad-space requests and hands them to the AKAD native ad loader on the large task pool. Slots are
 * first collected into an id-keyed map of AdSpace objects and a second map of per-id counts, and
 * the counts then become each space's ad number. The callback, when set, always receives the start
 * time taken when the task begins, and gets null instead of a list when no space qualifies, no
 * loader is returned or loading fails.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;
import android.text.TextUtils;

import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.AdSpace;
import com.ak.android.engine.navbase.NativeAdLoader;
import com.ak.android.shell.AKAD;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.AdRequest;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class AdSpaceLoader extends LargePoolBaseTask {
    /**
     * Must be an AdRequest at run time; the task casts it to read scene info, action and channel.
     */
    final RequestUrl request;
    /**
     * Stored as the application context, which is also the context handed to the ad loader and to
     * the callback.
     */
    final Context appContext;
    final AdLoadCallback callback;

    public AdSpaceLoader(Context appContext, RequestUrl model, AdLoadCallback callback) {
        this.appContext = appContext.getApplicationContext();
        this.request = model;
        this.callback = callback;
    }

    /**
     * Receives the ad list as plain Objects on success, or null on failure or empty configuration,
     * together with the task's start and end times in milliseconds.
     */
    public interface AdLoadCallback {
        public void onAdsLoaded(Context appContext, long loadStart, long loadEnd, RequestUrl model,
                                List<Object> mvAdList);
    }

    @Override
    public void execute() {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Taken before the slot lookup, so the reported span covers the configuration work
                // as well as the network load.
                final long start = System.currentTimeMillis();
                AdRequest ar = ((AdRequest) request);
                Map<String, AdSpace> adSpaces = new HashMap<String, AdSpace>();
                Map<String, Integer> adNums = new HashMap<String, Integer>();

                NewsSDK.AdSpaceInfo[] slots = null;
                // The slot list is looked up by a key built from scene, subscene, action and
                // channel; a null or empty result falls through to the no-spaces branch and a null
                // callback result.
                slots = PolicyTemplates.getSlots(KeyBuilder.buildKey(((AdRequest) request).sceneInfo.scene,
                        ((AdRequest) request).sceneInfo.subscene, ((AdRequest) request).action,
                        ((AdRequest) request).channel));
                if (slots != null && slots.length > 0) {
                    for (int i = 0, len = slots.length; i < len; i++) {
                        NewsSDK.AdSpaceInfo info = slots[i];
                        // Slots without an id or without any template are skipped entirely and add
                        // nothing to the counts.
                        if (info != null && !TextUtils.isEmpty(info.adSpaceId) && info.supportedTemplates != null
                                && info.supportedTemplates.length > 0) {
                            AdSpace space = new AdSpace(info.adSpaceId);
                            for (int j = 0; j < info.supportedTemplates.length; j++) {
                                int template = info.supportedTemplates[j];
                                // Only templates 1701 and 1702 add a size; any other code is
                                // ignored, so a slot can yield a space with no sizes at all.
                                switch (template) {
                                    case 1701:
                                        space.addAdSize(200, 150);
                                        break;
                                    case 1702:
                                        space.addAdSize(1200, 627);
                                        break;
                                }
                            }
                            // A repeated id replaces the earlier AdSpace, so only the last slot's
                            // sizes survive while the count keeps growing. Example: slots A{1701},
                            // A{1702}, B{1701} give A with only 1200x627 and count 2, and B with
                            // 200x150 and count 1.
                            adSpaces.put(info.adSpaceId, space);
                            Integer oldnum = adNums.get(info.adSpaceId);
                            if (oldnum == null) {
                                oldnum = 1;
                            } else {
                                oldnum = oldnum + 1;
                            }
                            adNums.put(info.adSpaceId, oldnum);
                        }
                    }
                }

                List<AdSpace> tmpSpaces = new ArrayList<AdSpace>();
                // Iteration follows HashMap order, so the order of spaces passed to the loader is
                // not tied to slot order.
                for (Iterator<Entry<String, AdSpace>> iterator = adSpaces.entrySet().iterator(); iterator.hasNext(); ) {
                    Entry<String, AdSpace> entry = iterator.next();
                    String spaceId = entry.getKey();
                    AdSpace ad = entry.getValue();
                    if (!TextUtils.isEmpty(spaceId) && ad != null) {
                        Integer num = adNums.get(spaceId);
                        // Every stored id has a count of at least 1, so this check keeps all
                        // entries; the count becomes how many ads the space asks for.
                        if (num != null && num > 0) {
                            ad.setAdNum(num);
                            tmpSpaces.add(ad);
                        }
                    }
                }

                AdSpace[] spaces = new AdSpace[tmpSpaces.size()];
                tmpSpaces.toArray(spaces);

                if (spaces.length > 0) {
                    // The listener closes over start, request and the callback; its end time is
                    // taken when the loader reports back, not when this runnable returns.
                    NativeAdLoader nativeAdLoader = AKAD.getNativeAdLoader(appContext, new NativeAdLoaderListener() {
                        @Override
                        public void onAdLoadSuccess(ArrayList<NativeAd> adList) {
                            final long end = System.currentTimeMillis();
                            if (callback != null) {
                                List<Object> ads = new ArrayList<>();
                                // The typed NativeAd list is copied into a List<Object> to match
                                // the callback signature.
                                ads.addAll(adList);
                                callback.onAdsLoaded(appContext, start, end, request, ads);
                            }
                        }

                        @Override
                        public void onAdLoadFailed(int fail, String msg) {
                            final long end = System.currentTimeMillis();
                            if (callback != null) {
                                // The failure code and message are dropped; the callback only sees
                                // a null list.
                                callback.onAdsLoaded(appContext, start, end, request, null);
                            }
                        }
                    }, spaces);
                    // Without a loader nothing is requested, and the callback is told at once with
                    // a null list.
                    if (nativeAdLoader != null) {
                        nativeAdLoader.loadAds();
                    } else if (callback != null) {
                        callback.onAdsLoaded(appContext, start, System.currentTimeMillis(), request, null);
                    }
                } else {
                    final long end = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onAdsLoaded(appContext, start, end, request, null);
                    }
                }
            }
        });
    }
}
