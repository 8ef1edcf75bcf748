/*
 * Feed item for an activity floor, wrapping a list of entries from the separate activity model
 * class. parseList builds items from a fresh server response, taking scene and display settings
 * from the CommercialUrl and DisplayModeManager. toJson and parseFromJson round-trip a stored item
 * through one flat JSON object whose keys must stay in step between the two methods. The tt key
 * carries styleId, which FeedItemParser.parseItem uses to route stored JSON back here.
 */
package com.qihoo360.newssdk.template.model;

import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.feed.item.FeedItem;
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

/**
 * 活动楼层
 */

public final class ActivityItem extends FeedItem {

    /**
     * Per-response identifier passed in by the caller and shared by all items parsed from one
     * response.
     */
    public String uid;
    public List<com.qihoo360.newssdk.activity.model.ActivityItem> activityList;
    /**
     * Written as skip_reported, so the flag survives a store and restore, unlike the inherited
     * exposed, clickReported, handled and dismissed flags, which toJson does not write.
     */
    public boolean skipReported = false;

    /**
     * Builds activity floors from the activity_style array. A null array gives
     * Collections.emptyList(), which is immutable, so callers must not add to it. Entries whose
     * activity_list is empty are dropped. A JSONException or a non-object element skips only that
     * entry.
     */
    public static List<FeedItem> parseList(long requestTime, long responseTime, CommercialUrl commercialUrl, JSONArray array, String uid) {
        List<FeedItem> feedItems;
        if (array == null) {
            feedItems = Collections.emptyList();
        } else {
            feedItems = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                ActivityItem activityItem = null;
                try {
                    Object raw = array.get(i);
                    // Elements that are not JSON objects, such as strings or numbers, leave
                    // activityItem null and are skipped.
                    JSONObject object = raw instanceof JSONObject ? (JSONObject) raw : null;
                    if (object != null) {
                        activityItem = new ActivityItem();
                        activityItem.activityList = com.qihoo360.newssdk.activity.model.ActivityItem.parseList(object.optJSONArray("activity_list"));
                        // An empty activity list drops the whole entry, which also guarantees that
                        // activityList.get(0) below has an element for the uniqueId.
                        if (activityItem.activityList.size() == 0) {
                            activityItem = null;
                        } else {
                            // styleId 8 is the tt value that parseItem maps back to
                            // ActivityItem.parseFromJson.
                            activityItem.styleId = 8;
                            // The server's seq_id becomes index, the key INDEX_COMPARATOR uses
                            // when parseAllStyles merges this list with the other floor types.
                            activityItem.index = object.optInt("seq_id");
                            activityItem.requestTime = requestTime;
                            activityItem.responseTime = responseTime;
                            // Scene and layout fields come from the request's commData, so every
                            // item in one response gets the same values.
                            activityItem.scene = commercialUrl.commData.scene;
                            activityItem.subscene = commercialUrl.commData.subscene;
                            activityItem.referScene = commercialUrl.commData.referScene;
                            activityItem.referSubscene = commercialUrl.commData.referSubscene;
                            activityItem.rootScene = commercialUrl.commData.rootScene;
                            activityItem.rootSubscene = commercialUrl.commData.rootSubscene;
                            activityItem.customViewWidth = commercialUrl.commData.customViewWidth;
                            activityItem.forceIgnorePadding = commercialUrl.commData.forceIgnorePadding;
                            activityItem.showBottomDivider = commercialUrl.commData.showBottomDivider;
                            activityItem.stype = commercialUrl.commData.stype;
                            // The four force flags are looked up by the request's scene and
                            // subscene rather than read from the entry JSON.
                            activityItem.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(commercialUrl.commData.scene, commercialUrl.commData.subscene);
                            activityItem.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(commercialUrl.commData.scene, commercialUrl.commData.subscene);
                            activityItem.forceShowOnTop = DisplayModeManager.isForceShowOnTop(commercialUrl.commData.scene, commercialUrl.commData.subscene);
                            activityItem.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(commercialUrl.commData.scene, commercialUrl.commData.subscene);

                            // action takes the request's index, while subType takes the entry's
                            // own type field.
                            activityItem.action = commercialUrl.index;
                            activityItem.channel = commercialUrl.channel;
                            activityItem.subType = object.optInt("type");
                            // uniqueId is the MD5 of the first activity's activityId, so two
                            // entries that lead with the same activity get the same id.
                            activityItem.uniqueId = Md5Utils.md5(activityItem.activityList.get(0).activityId);
                            activityItem.uid = uid;
                        }
                    }
                    if (activityItem != null) {
                        feedItems.add(activityItem);
                        if (LargePoolBaseTask.DEBUG) {
                            new StringBuilder("template type:").append(activityItem.subType);
                            new StringBuilder("template uniqueid:").append(activityItem.uniqueId);
                        }
                    }
                } catch (JSONException e) {
                }

            }
        }
        return feedItems;
    }

    /**
     * Rebuilds an item from toJson output and returns null on any Throwable, including malformed
     * JSON, instead of throwing. Keys missing from the input fall back to the optInt, optBoolean
     * and optString defaults rather than failing. The activity list is read with parseListSafely,
     * and index comes from the index key rather than seq_id.
     */
    public static ActivityItem parseFromJson(String json) {
        ActivityItem activityItem;
        try {
            JSONObject object = new JSONObject(json);
            activityItem = new ActivityItem();
            activityItem.activityList = com.qihoo360.newssdk.activity.model.ActivityItem.parseListSafely(object.optJSONArray("activity_list"));
            // styleId is restored from tt, the same key parseItem dispatched on.
            activityItem.styleId = object.optInt("tt");
            activityItem.index = object.optInt("index");
            activityItem.requestTime = object.optLong("requestTs");
            activityItem.responseTime = object.optLong("responseTs");
            activityItem.scene = object.optInt("scene");
            activityItem.subscene = object.optInt("subscene");
            activityItem.referScene = object.optInt("referScene");
            activityItem.referSubscene = object.optInt("referSubscene");
            activityItem.rootScene = object.optInt("rootScene");
            activityItem.rootSubscene = object.optInt("rootSubscene");
            activityItem.customViewWidth = object.optInt("customViewWidth");
            activityItem.forceIgnorePadding = object.optBoolean("forceIgnorePadding");
            activityItem.showBottomDivider = object.optBoolean("showBottomDivider");
            activityItem.stype = object.optString("stype");
            activityItem.forceHideIgnoreButton = object.optBoolean("forceHideIgnoreButton");
            activityItem.forceJumpVideoDetail = object.optBoolean("forceJumpVideoDetail");
            activityItem.forceShowOnTop = object.optBoolean("forceShowOnTop");
            activityItem.forceShowFullscreen = object.optBoolean("forceShowFullscreen");
            activityItem.action = object.optInt("action");
            activityItem.channel = object.optString("channel");
            activityItem.subType = object.optInt("type");
            activityItem.uniqueId = object.optString("uniqueid");
            activityItem.uid = object.optString("uid");
            activityItem.skipReported = object.optBoolean("skip_reported");
        } catch (Throwable e) {
            activityItem = null;
        }
        return activityItem;
    }

    @Override
    public final String toJsonString() {
        // Serializes afresh on every call, so the string always reflects the current field values.
        return toJson().toString();
    }

    @Override
    public final JSONObject toJson() {
        // Every key written here must match one read in parseFromJson; a renamed key would
        // silently restore as the default value instead.
        JSONObject object = new JSONObject();
        JsonUtils.putArray(object, "activity_list", com.qihoo360.newssdk.activity.model.ActivityItem.toJsonArray(this.activityList));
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
        JsonUtils.putBoolean(object, "skip_reported", this.skipReported);
        return object;
    }
}
