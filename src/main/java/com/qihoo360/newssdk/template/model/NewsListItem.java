/*
 * Turns the item array of a channel response into NewsListItem feed items, and stores single items
 * as JSON. fromJsonArray reads each element, stops at the count the ChannelRequest asked for, and
 * copies the request's scene data, action and category into every item. The display flags come
 * from DisplayModeManager, looked up by scene and subscene. fromJson and toJson are a matching
 * pair for storing one item as text, so values first taken from the request come back as stored
 * and are not looked up again. An element that fails to parse is dropped on its own without
 * stopping the loop.
 */
package com.qihoo360.newssdk.template.model;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.url.request.impl.ChannelRequest;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻列表请求返回的数据内容
 */
public final class NewsListItem extends FeedItem {

    /**
     * a_id and b_id are ints here, while NewsItem keeps them as strings. optInt gives 0 when the
     * key is missing or its value cannot be read as a number.
     */
    public int aId;

    public int bId;

    public String check;

    public String img;

    public String refer;

    public int relPos;

    public String rptid;

    public int ser;

    public String sign;

    public String src;

    /**
     * Kept as the server's string and not parsed.
     */
    public String time;

    public String title;

    public String token;

    public String rawurl;

    /**
     * transUrl, not rawurl, is the input to uniqueId in fromJsonArray.
     */
    public String transUrl;

    public String wid;

    public String detailApi;

    public String ucheck;

    public String relateApi;

    /**
     * A null jsonArray returns Collections.emptyList(), which is immutable, so callers must not
     * add to the result in that case; channelRequest is not touched then. For any non-null array,
     * channelRequest must be non-null because its count is read before the loop, and its sceneData
     * must be non-null for every element that parses.
     */
    public static List<FeedItem> fromJsonArray(long requestTime, long responseTime, ChannelRequest channelRequest, JSONArray jsonArray) {
        List<FeedItem> newsItemList = null;

        if (jsonArray == null) {
            newsItemList = Collections.emptyList();
        } else {
            newsItemList = new ArrayList<FeedItem>();
            // A negative count means no limit. With count 3 and five elements, only elements 0 to
            // 2 are read. With count 0 the result is an empty list that, unlike the null case, can
            // still be added to.
            final int newsCount = channelRequest.count;

            for (int i = 0; i < jsonArray.length(); i++) {
                if (newsCount >= 0 && i >= newsCount) {
                    // 返回个数大于请求设置的个数时，只使用请求设置的个数
                    break;
                }

                // A non-object element makes the cast throw ClassCastException, and JSON errors
                // throw JSONException. Both are caught below and only that element is skipped. A
                // skipped element still uses up a slot of the count: with count 3 and element 1 a
                // string, the list holds two items.
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    NewsListItem newsItem = null;

                    if (jsonObject != null) {
                        newsItem = new NewsListItem();

                        newsItem.aId = jsonObject.optInt("a_id");
                        newsItem.bId = jsonObject.optInt("b_id");
                        newsItem.check = jsonObject.optString("check");
                        newsItem.img = jsonObject.optString("img");
                        newsItem.refer = jsonObject.optString("refer");
                        newsItem.relPos = jsonObject.optInt("rel_pos");
                        newsItem.rptid = jsonObject.optString("rptid");
                        newsItem.ser = jsonObject.optInt("ser");
                        newsItem.sign = jsonObject.optString("sign");
                        newsItem.src = jsonObject.optString("src");
                        newsItem.time = jsonObject.optString("time");
                        newsItem.title = jsonObject.optString("title");
                        newsItem.token = jsonObject.optString("token");
                        newsItem.rawurl = jsonObject.optString("rawurl");
                        newsItem.transUrl = jsonObject.optString("trans_url");
                        newsItem.wid = jsonObject.optString("wid");
                        newsItem.detailApi = jsonObject.optString("detail_api");
                        newsItem.ucheck = jsonObject.optString("ucheck");
                        newsItem.relateApi = jsonObject.optString("relate_api");

                        // Common.
                        newsItem.styleId = 11;
                        // index is the position in the array, not in the returned list. In the
                        // example above the two items get index 0 and 2.
                        newsItem.index = i;
                        newsItem.requestTime = requestTime;
                        newsItem.responseTime = responseTime;
                        newsItem.scene = channelRequest.sceneData.scene;
                        newsItem.subscene = channelRequest.sceneData.subscene;
                        newsItem.referScene = channelRequest.sceneData.referScene;
                        newsItem.referSubscene = channelRequest.sceneData.referSubscene;
                        newsItem.rootScene = channelRequest.sceneData.rootScene;
                        newsItem.rootSubscene = channelRequest.sceneData.rootSubscene;
                        newsItem.customViewWidth = channelRequest.sceneData.customViewWidth;
                        newsItem.forceIgnorePadding = channelRequest.sceneData.forceIgnorePadding;
                        newsItem.showBottomDivider = channelRequest.sceneData.showBottomDivider;
                        newsItem.stype = channelRequest.sceneData.stype;

                        // Each flag is looked up from the request's scene and subscene for every
                        // item. fromJson later restores the stored booleans instead of asking
                        // DisplayModeManager again.
                        newsItem.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(channelRequest.sceneData.scene, channelRequest.sceneData.subscene);
                        newsItem.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(channelRequest.sceneData.scene, channelRequest.sceneData.subscene);
                        newsItem.forceShowOnTop = DisplayModeManager.isForceShowOnTop(channelRequest.sceneData.scene, channelRequest.sceneData.subscene);
                        newsItem.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(channelRequest.sceneData.scene, channelRequest.sceneData.subscene);

                        newsItem.action = channelRequest.action;
                        newsItem.channel = channelRequest.category;
                        newsItem.subType = 1227;
                        // The id is the md5 of transUrl, so two items with the same trans_url
                        // share one uniqueId.
                        newsItem.uniqueId = Md5Utils.md5(newsItem.transUrl);
                    }

                    if (newsItem != null) {
                        newsItemList.add(newsItem);
                    }
                } catch (Exception e) {
                }
            }
        }
        return newsItemList;
    }

    /**
     * Reads the text written by toJsonString. Every common field, including those fromJsonArray
     * took from the request, comes from its stored key. Any throwable, such as malformed text,
     * gives null rather than a partly filled item.
     */
    public static NewsListItem fromJson(String content) {
        NewsListItem item = null;
        try {
            JSONObject json = new JSONObject(content);

            item = new NewsListItem();
            item.aId = json.optInt("a_id");
            item.bId = json.optInt("b_id");
            item.check = json.optString("check");
            item.img = json.optString("img");
            item.refer = json.optString("refer");
            item.relPos = json.optInt("rel_pos");
            item.rptid = json.optString("rptid");
            item.ser = json.optInt("ser");
            item.sign = json.optString("sign");
            item.src = json.optString("src");
            item.time = json.optString("time");
            item.title = json.optString("title");
            item.token = json.optString("token");
            item.rawurl = json.optString("rawurl");
            item.transUrl = json.optString("trans_url");
            item.wid = json.optString("wid");
            item.detailApi = json.optString("detail_api");
            item.ucheck = json.optString("ucheck");
            item.relateApi = json.optString("relate_api");

            // Common.
            item.styleId = json.optInt("tt");
            item.index = json.optInt("index");
            item.requestTime = json.optLong("requestTs");
            item.responseTime = json.optLong("responseTs");
            item.scene = json.optInt("scene");
            item.subscene = json.optInt("subscene");
            item.referScene = json.optInt("referScene");
            item.referSubscene = json.optInt("referSubscene");
            item.rootScene = json.optInt("rootScene");
            item.rootSubscene = json.optInt("rootSubscene");
            item.customViewWidth = json.optInt("customViewWidth");
            item.forceIgnorePadding = json.optBoolean("forceIgnorePadding");
            item.showBottomDivider = json.optBoolean("showBottomDivider");
            item.stype = json.optString("stype");

            item.forceHideIgnoreButton = json.optBoolean("forceHideIgnoreButton");
            item.forceJumpVideoDetail = json.optBoolean("forceJumpVideoDetail");
            item.forceShowOnTop = json.optBoolean("forceShowOnTop");
            item.forceShowFullscreen = json.optBoolean("forceShowFullscreen");

            item.action = json.optInt("action");
            item.channel = json.optString("channel");
            // The key type holds subType and tt holds styleId, the same pairs toJson writes.
            item.subType = json.optInt("type");
            item.uniqueId = json.optString("uniqueid");
        } catch (Throwable e) {
            item = null;
        }

        return item;
    }

    @Override
    public final String toJsonString() {
        return toJson().toString();
    }

    /**
     * a_id and b_id are written as ints to match the optInt reads in fromJson. The key list here
     * and in fromJson must stay in step, or a field is lost on a round trip.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putInt(json, "a_id", aId);
        JsonUtils.putInt(json, "b_id", bId);
        JsonUtils.putString(json, "check", check);
        JsonUtils.putString(json, "img", img);
        JsonUtils.putString(json, "refer", refer);
        JsonUtils.putInt(json, "rel_pos", relPos);
        JsonUtils.putString(json, "rptid", rptid);
        JsonUtils.putInt(json, "ser", ser);
        JsonUtils.putString(json, "sign", sign);
        JsonUtils.putString(json, "src", src);
        JsonUtils.putString(json, "time", time);
        JsonUtils.putString(json, "title", title);
        JsonUtils.putString(json, "token", token);
        JsonUtils.putString(json, "rawurl", rawurl);
        JsonUtils.putString(json, "trans_url", transUrl);
        JsonUtils.putString(json, "wid", wid);
        JsonUtils.putString(json, "detail_api", detailApi);
        JsonUtils.putString(json, "ucheck", ucheck);
        JsonUtils.putString(json, "relate_api", relateApi);

        // Common.
        JsonUtils.putInt(json, "tt", styleId);
        JsonUtils.putInt(json, "index", index);
        JsonUtils.putLong(json, "requestTs", requestTime);
        JsonUtils.putLong(json, "responseTs", responseTime);
        JsonUtils.putInt(json, "scene", scene);
        JsonUtils.putInt(json, "subscene", subscene);
        JsonUtils.putInt(json, "referScene", referScene);
        JsonUtils.putInt(json, "referSubscene", referSubscene);
        JsonUtils.putInt(json, "rootScene", rootScene);
        JsonUtils.putInt(json, "rootSubscene", rootSubscene);
        JsonUtils.putInt(json, "customViewWidth", customViewWidth);
        JsonUtils.putBoolean(json, "forceIgnorePadding", forceIgnorePadding);
        JsonUtils.putBoolean(json, "showBottomDivider", showBottomDivider);
        JsonUtils.putString(json, "stype", stype);

        JsonUtils.putBoolean(json, "forceHideIgnoreButton", forceHideIgnoreButton);
        JsonUtils.putBoolean(json, "forceJumpVideoDetail", forceJumpVideoDetail);
        JsonUtils.putBoolean(json, "forceShowOnTop", forceShowOnTop);
        JsonUtils.putBoolean(json, "forceShowFullscreen", forceShowFullscreen);

        JsonUtils.putInt(json, "action", action);
        JsonUtils.putString(json, "channel", channel);
        JsonUtils.putInt(json, "type", subType);
        JsonUtils.putString(json, "uniqueid", uniqueId);

        return json;
    }
}
