/*
 * Wraps a list of news entries into one news-list feed item per server element, and converts such
 * items to and from a flat JSON object. createList parses each element's "news_list" and drops
 * elements with no news. It orders by the element's "seq_id", copies the context from the
 * CommercialUrl and hashes the first entry's newsId into uniqueId. toJson and fromJson share one
 * key layout; native_keep_top_timestamp only passes through that stored form, since createList
 * leaves it at 0.
 */
package com.qihoo360.newssdk.template.model;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.news.model.NewsItem;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.url.request.impl.CommercialUrl;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsListTemplate extends FeedItem {

    public String uid;
    /**
     * Zero for items from createList; only fromJson sets it, from the key of the same name.
     */
    public long native_keep_top_timestamp;

    /**
     * Items from createList always hold at least one entry; fromJson fills this with
     * NewsItem.fromJsonArraySafe instead and does not check the size.
     */
    public List<NewsItem> news_list;

    /**
     * 解析模板
     *
     * @param requestTime  请求的时间
     * @param responseTime 响应的时间
     * @param url          url实体
     * @param itemsArray   items列表
     * @return 模板列表
     */
    public static List<FeedItem> createList(long requestTime, long responseTime, CommercialUrl url, JSONArray itemsArray, String uid) {
        List<FeedItem> list;
        // A null array returns the immutable empty list; a non-null array always gets a new
        // mutable list, even if nothing survives.
        if (itemsArray == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>();

            for (int index = 0; index < itemsArray.length(); index++) {
                FeedItem item;
                try {
                    Object raw = itemsArray.get(index);
                    // Entries that are not JSON objects are skipped without stopping the loop.
                    JSONObject obj = raw instanceof JSONObject ? (JSONObject) raw : null;
                    if (obj == null) {
                        item = null;
                    } else {
                        NewsListTemplate temp = new NewsListTemplate();

                        // An element whose parsed news list is empty is dropped, so every returned
                        // item holds at least one news entry.
                        temp.news_list = NewsItem.fromJsonArray(obj.optJSONArray("news_list"));
                        if (temp.news_list.size() == 0) {
                            item = null;
                        } else {
                            // styleId 9 marks every item from this parser, while subType is read
                            // from the element's "type".
                            temp.styleId = 9;
                            // index is the element's "seq_id", not its position in the array.
                            temp.index = obj.optInt("seq_id");
                            temp.requestTime = requestTime;
                            temp.responseTime = responseTime;

                            // Scene context and layout flags come from the request's commData, so
                            // all items from one call share them.
                            temp.scene = url.commData.scene;
                            temp.subscene = url.commData.subscene;
                            temp.referScene = url.commData.referScene;
                            temp.referSubscene = url.commData.referSubscene;
                            temp.rootScene = url.commData.rootScene;
                            temp.rootSubscene = url.commData.rootSubscene;

                            temp.customViewWidth = url.commData.customViewWidth;
                            temp.forceIgnorePadding = url.commData.forceIgnorePadding;
                            temp.showBottomDivider = url.commData.showBottomDivider;

                            temp.stype = url.commData.stype;
                            temp.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(url.commData.scene, url.commData.subscene);
                            temp.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(url.commData.scene, url.commData.subscene);
                            temp.forceShowOnTop = DisplayModeManager.isForceShowOnTop(url.commData.scene, url.commData.subscene);
                            temp.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(url.commData.scene, url.commData.subscene);

                            // action comes from the request's index field and channel from its
                            // channel field.
                            temp.action = url.index;
                            temp.channel = url.channel;
                            temp.subType = obj.optInt("type");

                            // uniqueId depends only on the first entry: for [n1, n2] it is
                            // md5(n1.newsId), so two elements starting with the same story get the
                            // same id.
                            temp.uniqueId = Md5Utils.md5(temp.news_list.get(0).newsId);
                            temp.uid = uid;

                            item = temp;
                        }
                    }
                } catch (JSONException jsonEx) {
                    item = null;
                }
                if (item != null) {
                    list.add(item);
                    //模板解析的调试信息
                    if (LargePoolBaseTask.DEBUG) {
                        new StringBuilder().append("template type:").append(item.subType);
                        new StringBuilder().append("template uniqueid:").append(item.uniqueId);
                        new StringBuilder().append("template :").append(item.toJson().toString());
                    }
                }
            }
        }
        return list;
    }


    /**
     * Any exception yields null instead of throwing; missing keys give "", 0 or false, so
     * native_keep_top_timestamp reads back as 0 when absent.
     */
    public static NewsListTemplate fromJson(String json) {
        NewsListTemplate nt;
        try {
            JSONObject jsonObject = new JSONObject(json);
            nt = new NewsListTemplate();
            nt.news_list = NewsItem.fromJsonArraySafe(jsonObject.optJSONArray("news_list"));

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
            // uniqueId is read back as stored rather than recomputed from the first entry.
            nt.uniqueId = jsonObject.optString("uniqueid");

            nt.uid = jsonObject.optString("uid");
            nt.native_keep_top_timestamp = jsonObject.optLong("native_keep_top_timestamp");
        } catch (Throwable e) {
            nt = null;
        }
        return nt;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        //新闻集合
        JsonUtils.putArray(jsonObject, "news_list", NewsItem.toJsonArray(this.news_list));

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
        JsonUtils.putString(jsonObject, "uid", uid);
        // Stored with the FeedItem fields so that a value held by the item is kept across a toJson
        // and fromJson pass.
        JsonUtils.putLong(jsonObject, "native_keep_top_timestamp", native_keep_top_timestamp);
        return jsonObject;
    }
}
