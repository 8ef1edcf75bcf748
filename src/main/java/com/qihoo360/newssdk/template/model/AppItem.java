/*
 * Feed item for an app download floor, holding a list of AppAd entries plus flags that record
 * which download and install events have been reported. parseList builds items from the style
 * array of a fresh server response, using request scene data and DisplayModeManager settings.
 * toJson and parseFromJson round-trip a stored item, including all the reported flags, through one
 * flat JSON object. The tt key carries styleId 1, which FeedItemParser.parseItem maps back to
 * parseFromJson.
 */
package com.qihoo360.newssdk.template.model;

import android.content.Context;

import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.url.request.impl.CommercialUrl;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppItem extends FeedItem {
    /**
     * Per-response id shared by all items parsed from the same response.
     */
    public String uid;
    /**
     * Stored under its own downloadid key, separately from uniqueId.
     */
    public String downloadId;
    public List<AppAd> appList;
    /**
     * These flags, together with the inherited clickReported, are written to and read back from
     * JSON, so a restored item keeps them; the inherited exposed, handled and dismissed flags are
     * not written.
     */
    public boolean pausedReported = false;
    public boolean canceledReported = false;
    public boolean downloadedReported = false;
    public boolean installedReported = false;
    public boolean openedReported = false;
    public boolean notifyOpenedReported = false;

    /**
     * Builds app floors from the "style" array. A null array gives the immutable
     * Collections.emptyList(). Entries whose app_list parses empty are dropped. A JSONException
     * or a non-object element skips only that entry.
     */
    public static List<FeedItem> parseList(Context context, long requestTime, long responseTime, CommercialUrl commercialUrl, JSONArray array, String uid) {
        List<FeedItem> feedItems;
        if (array == null) {
            feedItems = Collections.emptyList();
        } else {
            feedItems = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                AppItem appItem = null;
                try {
                    Object raw = array.get(i);
                    // Non-object elements leave appItem null and are skipped.
                    JSONObject object = raw instanceof JSONObject ? (JSONObject) raw : null;
                    if (object != null) {
                        appItem = new AppItem();
                        appItem.appList = AppAd.parseList(context, object.optJSONArray("app_list"));
                        // An empty app list drops the entry, which also guarantees that
                        // appList.get(0) below has an element.
                        if (appItem.appList.size() == 0) {
                            appItem = null;
                        } else {
                            // styleId 1 is the tt value that parseItem maps back to
                            // AppItem.parseFromJson.
                            appItem.styleId = 1;
                            // seq_id becomes index, the key by which parseAllStyles sorts this
                            // list together with the other floor types.
                            appItem.index = object.optInt("seq_id");
                            appItem.requestTime = requestTime;
                            appItem.responseTime = responseTime;
                            // Scene and layout fields are copied from the request's commData, so
                            // they are identical for every item of one response.
                            appItem.scene = commercialUrl.commData.scene;
                            appItem.subscene = commercialUrl.commData.subscene;
                            appItem.referScene = commercialUrl.commData.referScene;
                            appItem.referSubscene = commercialUrl.commData.referSubscene;
                            appItem.rootScene = commercialUrl.commData.rootScene;
                            appItem.rootSubscene = commercialUrl.commData.rootSubscene;
                            appItem.customViewWidth = commercialUrl.commData.customViewWidth;
                            appItem.forceIgnorePadding = commercialUrl.commData.forceIgnorePadding;
                            appItem.showBottomDivider = commercialUrl.commData.showBottomDivider;
                            appItem.stype = commercialUrl.commData.stype;
                            // The force flags come from DisplayModeManager for the request's scene
                            // and subscene, not from the entry.
                            appItem.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(commercialUrl.commData.scene, commercialUrl.commData.subscene);
                            appItem.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(commercialUrl.commData.scene, commercialUrl.commData.subscene);
                            appItem.forceShowOnTop = DisplayModeManager.isForceShowOnTop(commercialUrl.commData.scene, commercialUrl.commData.subscene);
                            appItem.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(commercialUrl.commData.scene, commercialUrl.commData.subscene);

                            appItem.action = commercialUrl.index;
                            appItem.channel = commercialUrl.channel;
                            appItem.subType = object.optInt("type");
                            // uniqueId is the MD5 of the first app's packageName with versionCode
                            // appended directly; for example package com.example.app with
                            // versionCode 12 hashes the string com.example.app12.
                            appItem.uniqueId = Md5Utils.md5(appItem.appList.get(0).packageName + appItem.appList.get(0).versionCode);
                            appItem.uid = uid;
                            // downloadId reuses uniqueId, so a freshly parsed item has both equal;
                            // after a restore they are read from separate keys.
                            appItem.downloadId = appItem.uniqueId;
                        }
                    }
                    if (appItem != null) {
                        feedItems.add(appItem);
                        if (LargePoolBaseTask.DEBUG) {
                            new StringBuilder("template type:").append(appItem.subType);
                            new StringBuilder("template uniqueid:").append(appItem.uniqueId);
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
        return feedItems;
    }

    /**
     * Rebuilds an item from toJson output and returns null on any Throwable, so malformed input
     * never throws to the caller. Missing keys fall back to the opt defaults, and index is read
     * from the index key rather than seq_id.
     */
    public static AppItem parseFromJson(String json) {
        AppItem appItem;
        try {
            JSONObject object = new JSONObject(json);
            appItem = new AppItem();
            // parseListSafely is used here and needs no Context, while fresh responses go through
            // AppAd.parseList with one.
            appItem.appList = AppAd.parseListSafely(object.optJSONArray("app_list"));
            appItem.styleId = object.optInt("tt");
            appItem.index = object.optInt("index");
            appItem.requestTime = object.optLong("requestTs");
            appItem.responseTime = object.optLong("responseTs");
            appItem.scene = object.optInt("scene");
            appItem.subscene = object.optInt("subscene");
            appItem.referScene = object.optInt("referScene");
            appItem.referSubscene = object.optInt("referSubscene");
            appItem.rootScene = object.optInt("rootScene");
            appItem.rootSubscene = object.optInt("rootSubscene");
            appItem.customViewWidth = object.optInt("customViewWidth");
            appItem.forceIgnorePadding = object.optBoolean("forceIgnorePadding");
            appItem.showBottomDivider = object.optBoolean("showBottomDivider");
            appItem.stype = object.optString("stype");
            appItem.forceHideIgnoreButton = object.optBoolean("forceHideIgnoreButton");
            appItem.forceJumpVideoDetail = object.optBoolean("forceJumpVideoDetail");
            appItem.forceShowOnTop = object.optBoolean("forceShowOnTop");
            appItem.forceShowFullscreen = object.optBoolean("forceShowFullscreen");
            appItem.action = object.optInt("action");
            appItem.channel = object.optString("channel");
            appItem.subType = object.optInt("type");
            appItem.uniqueId = object.optString("uniqueid");
            appItem.uid = object.optString("uid");
            appItem.downloadId = object.optString("downloadid");
            // clickReported is declared in FeedItem but restored here; ActivityItem does not
            // persist it.
            appItem.clickReported = object.optBoolean("click_reported");
            appItem.pausedReported = object.optBoolean("paused_reported");
            appItem.canceledReported = object.optBoolean("canceled_reported");
            appItem.downloadedReported = object.optBoolean("downloaded_reported");
            appItem.installedReported = object.optBoolean("installed_reported");
            appItem.openedReported = object.optBoolean("opened_reported");
            appItem.notifyOpenedReported = object.optBoolean("notify_opened_reported");

        } catch (Throwable e) {
            appItem = null;
        }
        return appItem;
    }

    @Override
    public final String toJsonString() {
        // Builds a new JSON object on each call, so the string reflects the current field values.
        return toJson().toString();
    }

    @Override
    public final JSONObject toJson() {
        // Keys here must mirror those in parseFromJson one for one, including downloadid and the
        // seven reported booleans; a mismatch would silently reset a value to its default on
        // restore.
        JSONObject object = new JSONObject();
        JsonUtils.putArray(object, "app_list", AppAd.toJsonArray(this.appList));
        JsonUtils.putInt(object, "tt", this.styleId);
        JsonUtils.putInt(object, "index", this.index);
        JsonUtils.putLong(object, "requestTs", this.requestTime);
        JsonUtils.putLong(object, "responseTs", this.responseTime);
        JsonUtils.putInt(object, "scene", this.scene);
        JsonUtils.putInt(object, "subscene", this.subscene);
        JsonUtils.putInt(object, "referScene", this.referScene);
        JsonUtils.putInt(object, "referSubscene", this.referSubscene);
        JsonUtils.putInt(object, "rootScene", this.rootScene);
        JsonUtils.putInt(object, "rootSubscene", this.rootSubscene);
        JsonUtils.putInt(object, "customViewWidth", this.customViewWidth);
        JsonUtils.putBoolean(object, "forceIgnorePadding", this.forceIgnorePadding);
        JsonUtils.putBoolean(object, "showBottomDivider", this.showBottomDivider);
        JsonUtils.putString(object, "stype", this.stype);
        JsonUtils.putBoolean(object, "forceHideIgnoreButton", this.forceHideIgnoreButton);
        JsonUtils.putBoolean(object, "forceJumpVideoDetail", this.forceJumpVideoDetail);
        JsonUtils.putBoolean(object, "forceShowOnTop", this.forceShowOnTop);
        JsonUtils.putBoolean(object, "forceShowFullscreen", this.forceShowFullscreen);
        JsonUtils.putInt(object, "action", this.action);
        JsonUtils.putString(object, "channel", this.channel);
        JsonUtils.putInt(object, "type", this.subType);
        JsonUtils.putString(object, "uniqueid", this.uniqueId);
        JsonUtils.putString(object, "uid", this.uid);
        JsonUtils.putString(object, "downloadid", this.downloadId);
        JsonUtils.putBoolean(object, "click_reported", this.clickReported);
        JsonUtils.putBoolean(object, "paused_reported", this.pausedReported);
        JsonUtils.putBoolean(object, "canceled_reported", this.canceledReported);
        JsonUtils.putBoolean(object, "downloaded_reported", this.downloadedReported);
        JsonUtils.putBoolean(object, "installed_reported", this.installedReported);
        JsonUtils.putBoolean(object, "opened_reported", this.openedReported);
        JsonUtils.putBoolean(object, "notify_opened_reported", this.notifyOpenedReported);
        return object;
    }
}
