/*
 * Turns each object in a server item array into an album feed item, and converts such items to and
 * from a flat JSON object. createList takes the content fields from each element. It takes the
 * context fields (scenes, layout flags, action, channel) from the AttentionUrl that made the
 * request, and fixes styleId at 5 and subType at 1218. toJson writes every field under a fixed key
 * and fromJson reads the same keys back, so the two must keep their key names in step.
 */
package com.qihoo360.newssdk.template.model;

import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.url.request.impl.AttentionUrl;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumTemplate extends FeedItem {

    public String id;
    public String name;
    public String pic;
    public String ptitle;
    /**
     * Read from the element key "pdate" and written back under that same key, not under
     * "pictureDate".
     */
    public String pictureDate;
    public String update;
    public String url;
    /**
     * Copied from the request's htmParam in createList rather than from the item element; stored
     * under "native_htm".
     */
    public String nativeHtml;
    /**
     * createList never sets this, so it stays null for freshly parsed items; only fromJson fills
     * it, from "native_relative_media".
     */
    public String nativeRelativeMedia;

    /**
     * 解析模板
     *
     * @param requestTime  请求的时间
     * @param responseTime 响应的时间
     * @param url          url实体
     * @param itemsArray   items列表
     * @return 模板列表
     */
    public static List<FeedItem> createList(long requestTime, long responseTime, AttentionUrl url, JSONArray itemsArray) {
        List<FeedItem> list;
        // A null array yields the immutable empty list, so callers cannot add to the result in
        // that case; a non-null array always gets a new ArrayList, even if every element is
        // skipped.
        if (itemsArray == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>();

            // index is the element's position in the input array, skipped elements included, so
            // kept items can show gaps: for [obj, 7, obj] the two items get index 0 and 2.
            for (int index = 0; index < itemsArray.length(); index++) {
                FeedItem item;
                try {
                    Object raw = itemsArray.get(index);
                    // Elements that are not JSON objects (numbers, strings, nested arrays,
                    // JSONObject.NULL) are skipped instead of failing the whole list.
                    JSONObject obj = raw instanceof JSONObject ? (JSONObject) raw : null;
                    if (obj == null) {
                        item = null;
                    } else {
                        AlbumTemplate temp = new AlbumTemplate();

                        // optString does not throw for a missing key but gives an empty string, so
                        // an element lacking "url" or "name" still produces an item.
                        temp.id = obj.optString("id");
                        temp.name = obj.optString("name");
                        temp.pic = obj.optString("pic");
                        temp.ptitle = obj.optString("ptitle");
                        temp.pictureDate = obj.optString("pdate");
                        temp.update = obj.optString("update");
                        temp.url = obj.optString("url");

                        // Every item from this parser gets the same style and subtype, whereas
                        // fromJson takes both from the stored "tt" and "type" keys.
                        temp.styleId = 5;
                        temp.index = index;
                        temp.requestTime = requestTime;
                        temp.responseTime = responseTime;

                        // All items from one call share the scene context of the request's
                        // sceneData, not anything from the element itself.
                        temp.scene = url.sceneData.scene;
                        temp.subscene = url.sceneData.subscene;
                        temp.referScene = url.sceneData.referScene;
                        temp.referSubscene = url.sceneData.referSubscene;
                        temp.rootScene = url.sceneData.rootScene;
                        temp.rootSubscene = url.sceneData.rootSubscene;

                        temp.customViewWidth = url.sceneData.customViewWidth;
                        temp.forceIgnorePadding = url.sceneData.forceIgnorePadding;
                        temp.showBottomDivider = url.sceneData.showBottomDivider;

                        temp.stype = url.sceneData.stype;
                        // The four display flags are looked up from the scene and subscene pair,
                        // so every item in one call gets the same four values.
                        temp.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(url.sceneData.scene, url.sceneData.subscene);
                        temp.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(url.sceneData.scene, url.sceneData.subscene);
                        temp.forceShowOnTop = DisplayModeManager.isForceShowOnTop(url.sceneData.scene, url.sceneData.subscene);
                        temp.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(url.sceneData.scene, url.sceneData.subscene);

                        // Action and channel also come from the request: its action value and its
                        // source.
                        temp.action = url.action;
                        temp.channel = url.source;
                        temp.subType = 1218;

                        // The identity is the MD5 of the item's url, so two elements with the same
                        // url get the same uniqueId, and all elements with an empty url share one.
                        temp.uniqueId = Md5Utils.md5(temp.url);
                        temp.nativeHtml = url.htmParam;
                        item = temp;
                    }
                } catch (JSONException jsonEx) { //强制JSON转换出错
                    item = null;
                }
                if (item != null) {
                    //模板解析的调试信息
                    if (LargePoolBaseTask.DEBUG) {
                        new StringBuilder().append("template type:").append(item.subType);
                        new StringBuilder().append("template uniqueid:").append(item.uniqueId);
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }


    /**
     * Any exception, including text that is not a JSON object, returns null instead of throwing;
     * absent keys fall back to "", 0 or false, so partial input still yields an item.
     */
    public static AlbumTemplate fromJson(String json) {
        AlbumTemplate nt;
        try {
            JSONObject jsonObject = new JSONObject(json);
            nt = new AlbumTemplate();

            nt.id = jsonObject.optString("id");
            nt.name = jsonObject.optString("name");
            nt.pic = jsonObject.optString("pic");
            nt.ptitle = jsonObject.optString("ptitle");
            nt.pictureDate = jsonObject.optString("pdate");
            nt.update = jsonObject.optString("update");
            nt.url = jsonObject.optString("url");

            // These key names must match the ones toJson writes; "tt" holds styleId and "type"
            // holds subType.
            nt.styleId = jsonObject.optInt("tt");
            nt.index = jsonObject.optInt("index");
            nt.requestTime = jsonObject.optLong("requestTs");
            nt.responseTime = jsonObject.optLong("responseTs");
            nt.scene = jsonObject.optInt("scene");
            nt.subscene = jsonObject.optInt("subscene");
            nt.referScene = jsonObject.optInt("referScene");
            nt.referSubscene = jsonObject.optInt("referSubscene");
            nt.rootScene = jsonObject.optInt("rootScene");
            nt.rootSubscene = jsonObject.optInt("rootSubscene");

            nt.customViewWidth = jsonObject.optInt("customViewWidth");
            nt.forceIgnorePadding = jsonObject.optBoolean("forceIgnorePadding");
            nt.showBottomDivider = jsonObject.optBoolean("showBottomDivider");

            nt.stype = jsonObject.optString("stype");
            nt.forceHideIgnoreButton = jsonObject.optBoolean("forceHideIgnoreButton");
            nt.forceJumpVideoDetail = jsonObject.optBoolean("forceJumpVideoDetail");
            nt.forceShowOnTop = jsonObject.optBoolean("forceShowOnTop");
            nt.forceShowFullscreen = jsonObject.optBoolean("forceShowFullscreen");

            nt.action = jsonObject.optInt("action");
            nt.channel = jsonObject.optString("channel");
            nt.subType = jsonObject.optInt("type");
            // uniqueId is restored as stored, not recomputed from url.
            nt.uniqueId = jsonObject.optString("uniqueid");
            nt.nativeHtml = jsonObject.optString("native_htm");
            nt.nativeRelativeMedia = jsonObject.optString("native_relative_media");
        } catch (Throwable e) {
            nt = null;
        }
        return nt;
    }

    @Override
    public String toJsonString() {
        // Builds a new JSONObject on every call, so the string reflects the field values at that
        // moment.
        return toJson().toString();
    }

    @Override
    public JSONObject toJson() {
        // Writes every field, including those createList took from the request, under the keys
        // fromJson reads, so the two methods must change together.
        JSONObject jsonObject = new JSONObject();

        JsonUtils.putString(jsonObject, "id", id);
        JsonUtils.putString(jsonObject, "name", name);
        JsonUtils.putString(jsonObject, "pic", pic);
        JsonUtils.putString(jsonObject, "ptitle", ptitle);
        JsonUtils.putString(jsonObject, "pdate", pictureDate);
        JsonUtils.putString(jsonObject, "update", update);
        JsonUtils.putString(jsonObject, "url", url);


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

        JsonUtils.putInt(jsonObject, "customViewWidth", customViewWidth);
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

        JsonUtils.putString(jsonObject, "native_htm", nativeHtml);
        JsonUtils.putString(jsonObject, "native_relative_media", nativeRelativeMedia);
        return jsonObject;
    }
}
