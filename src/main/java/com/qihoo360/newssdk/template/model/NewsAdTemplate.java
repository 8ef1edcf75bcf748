/*
 * Turns the native ad objects returned for an ad request into feed items and saves those items to
 * JSON and reads them back. buildTemplates reads the ad spaces set up for the request's scene,
 * subscene, action and channel. It makes one empty AdSlot per usable space and fills one
 * NewsAdTemplate from each ad's content. It drops each item into the first free slot whose ad
 * space id matches, then returns the filled slots in setup order. Each raw ad is kept in a static
 * map under the item's uniqueId, so getCachedAd can reach it later. toJson and fromJson use the
 * same key set, so a rebuilt item keeps its uniqueId.
 */
package com.qihoo360.newssdk.template.model;

import android.content.Context;
import android.text.TextUtils;

import com.ak.android.engine.nav.NativeAd;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.url.request.impl.AdRequest;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;
import com.qihoo360.newssdk.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Feed item with styleId 10 that carries ad display text, app download details and three volatile
 * status fields that other threads can read without locking.
 */
public final class NewsAdTemplate extends FeedItem {

    /**
     * Process-wide map from uniqueId to the ad object it was built from, shared by every request.
     * getCachedAd only finds entries put here by buildTemplates in this process. Ads are built on
     * the loaders' threads while the cards read them on the main thread, so the map is synchronized.
     */
    private static final Map<String, Object> cachedAds = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Display fields copied from the ad's content JSON by buildTemplates and written under the
     * same keys by toJson. Keys that are missing give defaults, not null.
     */
    public String btnText;
    public String contentImg;
    public String desc;
    public String extText;
    public String logo;
    public String title;
    public int actionType;
    public String adSpaceId; // 广告位id
    public int width;
    public int height;

    /**
     * App fields: buildTemplates sets only appName, appPkg and appVc, and only for ads whose
     * action type is 1. The rest come from updateFromJson or updatePathAndKey.
     */
    public String appMd5;
    public String appName;
    public String appPkg;
    public long appSize;
    public long appVc;
    public String path;
    public String key;
    public String downloadId;

    /**
     * Status values; buildTemplates sets installState to 12 when the app's package is already
     * installed. toJson does not write these four fields, so an item rebuilt by fromJson starts
     * from these initial values again.
     */
    public int state = 1;
    public volatile int installState = 1;
    public volatile int loadState = 0;
    public volatile int clickState = 0;

    /**
     * The slot order from the policy, not the order of ads, decides both which ads are kept and
     * the order of the result. Ads whose ad space has no free slot are dropped. When ads is
     * non-empty, request and its sceneInfo must be non-null and each non-null element must be a
     * NativeAd, or the casts below throw.
     */
    public static List<FeedItem> buildTemplates(Context context, long requestTs, long responseTs, AdRequest request, List<Object> ads) {
        List<FeedItem> result = null;
        boolean DEBUG = LargePoolBaseTask.DEBUG;

        if (ads != null && ads.size() != 0) {
            List<String> slotList = new ArrayList<>();
            // A slot counts only if it has a non-empty adSpaceId and at least one supported
            // template, so a space without templates never gets an item.
            NewsSDK.AdSpaceInfo[] slots = PolicyTemplates.getSlots(KeyBuilder.buildKey(request.sceneInfo.scene, request.sceneInfo.subscene, request.action, request.channel));
            if (slots != null && slots.length > 0) {
                for (NewsSDK.AdSpaceInfo slot : slots) {
                    if (slot != null && !TextUtils.isEmpty(slot.adSpaceId) && slot.supportedTemplates != null && slot.supportedTemplates.length > 0) {
                        slotList.add(slot.adSpaceId);
                    }
                }
            }

            // Duplicate ids give separate slots, so one space can take several ads. Example: slots
            // A, B, A and ads for A, A, B give ad0 in the first A slot, ad2 in B and ad1 in the
            // second A slot, returned as ad0, ad2, ad1.
            List<AdSlot> mAdSlotList = new ArrayList<>();
            if (slotList.size() > 0) {
                for (int slotpolicy = 0; slotpolicy < slotList.size(); slotpolicy++) {
                    String adSpaceId = slotList.get(slotpolicy);
                    AdSlot adSlot = new AdSlot(adSpaceId);
                    mAdSlotList.add(adSlot);
                }
            }

            for (int i = 0; i < ads.size(); i++) {
                NewsAdTemplate entry = null;
                Object ad = ads.get(i);

                // Null ads and ads without content JSON are skipped, but they still use up a value
                // of i.
                if (ad != null) {
                    JSONObject data = ((NativeAd) ad).getContent();
                    if (data != null) {
                        entry = new NewsAdTemplate();
                        entry.btnText = data.optString("btntext");
                        entry.contentImg = data.optString("contentimg");
                        entry.desc = data.optString("desc");
                        entry.extText = data.optString("ext_text");
                        entry.logo = data.optString("logo");
                        entry.title = data.optString("title");
                        entry.actionType = ((NativeAd) ad).getActionType();
                        entry.adSpaceId = ((NativeAd) ad).getAdSpaceId();
                        entry.width = data.optInt("w");
                        entry.height = data.optInt("h");

                        entry.styleId = 10;
                        // index is the position in the incoming list, so it can have gaps when ads
                        // before it were skipped.
                        entry.index = i;
                        entry.requestTime = requestTs;
                        entry.responseTime = responseTs;

                        entry.scene = request.sceneInfo.scene;
                        entry.subscene = request.sceneInfo.subscene;
                        entry.referScene = request.sceneInfo.referScene;
                        entry.referSubscene = request.sceneInfo.referSubscene;
                        entry.rootScene = request.sceneInfo.rootScene;
                        entry.rootSubscene = request.sceneInfo.rootSubscene;
                        entry.forceIgnorePadding = request.sceneInfo.forceIgnorePadding;
                        entry.showBottomDivider = request.sceneInfo.showBottomDivider;
                        entry.stype = request.sceneInfo.stype;
                        entry.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(request.sceneInfo.scene, request.sceneInfo.subscene);
                        entry.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(request.sceneInfo.scene, request.sceneInfo.subscene);
                        entry.forceShowOnTop = DisplayModeManager.isForceShowOnTop(request.sceneInfo.scene, request.sceneInfo.subscene);
                        entry.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(request.sceneInfo.scene, request.sceneInfo.subscene);
                        entry.action = request.action;
                        entry.channel = request.channel;

                        // Only these two exact sizes set subType; any other width and height leave
                        // subType as it was.
                        if (entry.width == 200 && entry.height == 150) { // 小图
                            entry.subType = 1701;
                        } else if (entry.width == 1200 && entry.height == 627) { // 大图
                            entry.subType = 1702;
                        }

                        // 以图片地址、尺寸、广告位、请求时间和序号的 MD5 作为唯一标识，并缓存原始广告对象
                        entry.uniqueId = Md5Utils.md5(entry.contentImg + entry.width + entry.height + entry.adSpaceId + requestTs + i);
                        // This happens before the app check below, so an ad rejected there still
                        // stays in the map under its id.
                        cachedAds.put(entry.uniqueId, ad);

                        // Download ads must have an app name, a package and a non-zero version
                        // code, or the entry is dropped before slot matching.
                        if (((NativeAd) ad).getActionType() == 1) {

                            JSONObject ex = ((NativeAd) ad).getAPPInfo();
                            entry.appName = ex.optString("app_name");
                            entry.appPkg = ex.optString("app_pkg");
                            entry.appVc = ex.optLong("app_vc");

                            // The installed check runs only when the package name is non-empty.
                            if (!TextUtils.isEmpty(entry.appPkg) && PackageUtils.isInstalled(context, entry.appPkg)) {
                                entry.installState = 12;
                            }

                            if (TextUtils.isEmpty(entry.appName) || TextUtils.isEmpty(entry.appPkg) || entry.appVc == 0) {
                                entry = null;
                            }

                        }
                    }
                }
                if (entry != null) {
                    if (DEBUG) {
                        StringBuilder stringbuilder = new StringBuilder();
                        stringbuilder.append("template type:").append(entry.subType);
                        stringbuilder = new StringBuilder();
                        stringbuilder.append("template uniqueid:").append(entry.uniqueId);
                    }

                    // Takes the first slot with the same id that is still empty; break stops the
                    // same entry from filling a second matching slot.
                    for (AdSlot adSlot : mAdSlotList) {
                        if (adSlot != null && adSlot.template == null && adSlot.adSpaceId.equals(entry.adSpaceId)) {
                            adSlot.template = entry;
                            break;
                        }
                    }
                }
            }

            result = new ArrayList<>();
            // Slots left empty are skipped, so the result can be shorter than the slot list or
            // empty.
            for (AdSlot adSlot : mAdSlotList) {
                if (adSlot.template != null) {
                    result.add(adSlot.template);
                    if (DEBUG) {
                        StringBuilder stringbuilder = new StringBuilder();
                        stringbuilder.append("sorted template type:").append(adSlot.template.subType);
                        stringbuilder = new StringBuilder();
                        stringbuilder.append("sorted template uniqueid:").append(adSlot.template.uniqueId);
                    }
                }
            }
        } else {
            // 保证总是返回数组对象
            result = Collections.emptyList();
        }

        return result;
    }

    /**
     * One ad space position from the policy; template stays null until an ad with the same id
     * fills it.
     */
    static final class AdSlot {
        public final String adSpaceId;
        public NewsAdTemplate template;

        AdSlot(String adSpaceId) {
            this.adSpaceId = adSpaceId;
        }
    }

    @Override
    public String toJsonString() {
        // Delegates to toJson, so both give the same keys.
        return toJson().toString();
    }

    /**
     * Overwrites only the app download fields and leaves the display and scene fields alone.
     * downloadId is the MD5 of package and version code joined with no separator: for example
     * "com.x.app" and 12 are hashed as "com.x.app12".
     */
    public void updateFromJson(JSONObject json) {
        appMd5 = json.optString("app_md5");
        appName = json.optString("app_name");
        appPkg = json.optString("app_pkg");
        appSize = json.optLong("app_size");
        appVc = json.optLong("app_vc");
        path = json.optString("path");
        key = json.optString("key");
        downloadId = Md5Utils.md5(appPkg + appVc);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.putString(jsonObject, "btntext", btnText);
        JsonUtils.putString(jsonObject, "contentimg", contentImg);
        JsonUtils.putString(jsonObject, "desc", desc);
        JsonUtils.putString(jsonObject, "ext_text", extText);
        JsonUtils.putString(jsonObject, "logo", logo);
        JsonUtils.putString(jsonObject, "title", title);
        JsonUtils.putInt(jsonObject, "actionType", actionType);
        JsonUtils.putString(jsonObject, "adSpaceId", adSpaceId);
        JsonUtils.putInt(jsonObject, "w", width);
        JsonUtils.putInt(jsonObject, "h", height);

        JsonUtils.putString(jsonObject, "app_md5", appMd5);
        JsonUtils.putString(jsonObject, "app_name", appName);
        JsonUtils.putString(jsonObject, "app_pkg", appPkg);
        JsonUtils.putLong(jsonObject, "app_size", appSize);
        JsonUtils.putLong(jsonObject, "app_vc", appVc);
        JsonUtils.putString(jsonObject, "path", path);
        JsonUtils.putString(jsonObject, "key", key);
        JsonUtils.putString(jsonObject, "downloadid", downloadId);
        JsonUtils.putInt(jsonObject, "tt", styleId);
        JsonUtils.putInt(jsonObject, "index", index);
        JsonUtils.putLong(jsonObject, "requestTs", requestTime);
        JsonUtils.putLong(jsonObject, "responseTs", responseTime);
        JsonUtils.putInt(jsonObject, "scene", scene);
        JsonUtils.putInt(jsonObject, "subscene", subscene);
        JsonUtils.putInt(jsonObject, "referScene", referScene);
        JsonUtils.putInt(jsonObject, "referSubscene", referSubscene);
        JsonUtils.putInt(jsonObject, "rootScene", rootScene);
        JsonUtils.putInt(jsonObject, "rootSubscene", rootSubscene);
        JsonUtils.putBoolean(jsonObject, "forceIgnorePadding", forceIgnorePadding);
        JsonUtils.putBoolean(jsonObject, "showBottomDivider", showBottomDivider);
        JsonUtils.putString(jsonObject, "stype", stype);
        JsonUtils.putBoolean(jsonObject, "forceHideIgnoreButton", forceHideIgnoreButton);
        JsonUtils.putBoolean(jsonObject, "forceJumpVideoDetail", forceJumpVideoDetail);
        JsonUtils.putBoolean(jsonObject, "forceShowOnTop", forceShowOnTop);
        JsonUtils.putBoolean(jsonObject, "forceShowFullscreen", forceShowFullscreen);
        JsonUtils.putInt(jsonObject, "action", action);
        JsonUtils.putString(jsonObject, "channel", channel);
        JsonUtils.putInt(jsonObject, "type", subType);
        JsonUtils.putString(jsonObject, "uniqueid", uniqueId);
        return jsonObject;
    }

    /**
     * 更新路径和 key
     *
     * @param ex 包含 path 和 key 的 JSON 对象
     */
    public void updatePathAndKey(JSONObject ex) {
        // Does not recompute downloadId, which depends only on appPkg and appVc.
        path = ex.optString("path");
        key = ex.optString("key");
    }

    /**
     * Returns null when parsing throws anything, including on malformed text. downloadid is read
     * back as stored rather than recomputed from package and version code.
     */
    public static NewsAdTemplate fromJson(String jsonString) {
        NewsAdTemplate entry = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            entry = new NewsAdTemplate();
            entry.btnText = jsonObject.optString("btntext");
            entry.contentImg = jsonObject.optString("contentimg");
            entry.desc = jsonObject.optString("desc");
            entry.extText = jsonObject.optString("ext_text");
            entry.logo = jsonObject.optString("logo");
            entry.title = jsonObject.optString("title");
            entry.actionType = jsonObject.optInt("actionType");
            entry.adSpaceId = jsonObject.optString("adSpaceId");
            entry.width = jsonObject.optInt("w");
            entry.height = jsonObject.optInt("h");

            entry.appMd5 = jsonObject.optString("app_md5");
            entry.appName = jsonObject.optString("app_name");
            entry.appPkg = jsonObject.optString("app_pkg");
            entry.appSize = jsonObject.optLong("app_size");
            entry.appVc = jsonObject.optLong("app_vc");
            entry.path = jsonObject.optString("path");
            entry.key = jsonObject.optString("key");
            entry.downloadId = jsonObject.optString("downloadid");
            entry.styleId = jsonObject.optInt("tt");
            entry.index = jsonObject.optInt("index");
            entry.requestTime = jsonObject.optLong("requestTs");
            entry.responseTime = jsonObject.optLong("responseTs");
            entry.scene = jsonObject.optInt("scene");
            entry.subscene = jsonObject.optInt("subscene");
            entry.referScene = jsonObject.optInt("referScene");
            entry.referSubscene = jsonObject.optInt("referSubscene");
            entry.rootScene = jsonObject.optInt("rootScene");
            entry.rootSubscene = jsonObject.optInt("rootSubscene");
            entry.forceIgnorePadding = jsonObject.optBoolean("forceIgnorePadding");
            entry.showBottomDivider = jsonObject.optBoolean("showBottomDivider");
            entry.stype = jsonObject.optString("stype");
            entry.forceHideIgnoreButton = jsonObject.optBoolean("forceHideIgnoreButton");
            entry.forceJumpVideoDetail = jsonObject.optBoolean("forceJumpVideoDetail");
            entry.forceShowOnTop = jsonObject.optBoolean("forceShowOnTop");
            entry.forceShowFullscreen = jsonObject.optBoolean("forceShowFullscreen");
            entry.action = jsonObject.optInt("action");
            entry.channel = jsonObject.optString("channel");
            entry.subType = jsonObject.optInt("type");
            entry.uniqueId = jsonObject.optString("uniqueid");
        } catch (Throwable e) {
            entry = null;
        }

        return entry;
    }

    public Object getCachedAd() {
        // Works for items rebuilt by fromJson as well, because uniqueId is kept. Callers get a
        // plain Object and must cast it to NativeAd themselves.
        return cachedAds.get(uniqueId);
    }

}
