/*
 * Holds one news article as a FeedItem and converts it to and from JSON. create builds an item
 * from a server JSON object: it takes the index and both timestamps from the caller and sets every
 * other common FeedItem field to a constant. fromJson rebuilds an item from the text that
 * toJsonString produces. toJson writes the article fields and the common fields under the same
 * keys fromJson reads, so a stored item comes back with the same values, including its uniqueId.
 * Neither factory throws: create returns null for a null object, and fromJson returns null on any
 * failure while parsing.
 */
package com.qihoo360.newssdk.template.model;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;

import org.json.JSONObject;

public final class NewsItem extends FeedItem {

    /**
     * Read with optString, so a missing key gives an empty string rather than null or an
     * exception. The same holds for every String field that create and fromJson fill.
     */
    public String aId;

    public String bId;

    public String check;

    public String img;

    public String refer;

    /**
     * Read with optInt, so a missing or non-numeric rel_pos gives 0. ser works the same way.
     */
    public int relPos;

    public String rptid;

    public int ser;

    public String sign;

    public String src;

    public String title;

    public String token;

    public String url;

    public String wid;

    public String detailApi;

    /**
     * Returns null when json is null. Scene, display and force flags are fixed constants here, so
     * no caller setting reaches an item built this way, unlike the list models that copy them from
     * a request.
     */
    public static NewsItem create(int index, long requestTime, long responseTime, JSONObject json) {
        NewsItem item = null;
        if (json != null) {
            item = new NewsItem();

            // Only opt getters are used, so a partial server object still yields an item, with
            // empty strings and zeros for the keys it lacks.
            item.aId = json.optString("a_id");
            item.bId = json.optString("b_id");
            item.check = json.optString("check");
            item.img = json.optString("img");
            item.refer = json.optString("refer");
            item.relPos = json.optInt("rel_pos");
            item.rptid = json.optString("rptid");
            item.ser = json.optInt("ser");
            item.sign = json.optString("sign");
            item.src = json.optString("src");
            item.title = json.optString("title");
            item.token = json.optString("token");
            item.url = json.optString("url");
            item.wid = json.optString("wid");
            item.detailApi = json.optString("detail_api");

            // Common.
            item.styleId = 7;
            item.index = index;
            item.requestTime = requestTime;
            item.responseTime = responseTime;
            item.scene = 0;
            item.subscene = 0;
            item.referScene = 0;
            item.referSubscene = 0;
            item.customViewWidth = 0;
            item.forceIgnorePadding = false;
            item.showBottomDivider = false;
            item.stype = null;

            item.forceHideIgnoreButton = false;
            item.forceJumpVideoDetail = false;
            item.forceShowOnTop = false;
            item.forceShowFullscreen = false;

            item.action = 0;
            item.channel = null;
            item.subType = 1220;
            // uniqueId is derived from url, so each article gets its own id.
            item.uniqueId = Md5Utils.md5(item.url);
        }
        return item;
    }

    /**
     * Expects the output of toJsonString. Malformed text or any other throwable is caught and
     * gives null, so a half-filled item is never returned. uniqueid is read back as stored and is
     * not recomputed from url.
     */
    public static NewsItem fromJson(String content) {
        NewsItem item = null;
        try {
            JSONObject json = new JSONObject(content);

            item = new NewsItem();
            item.aId = json.optString("a_id");
            item.bId = json.optString("b_id");
            item.check = json.optString("check");
            item.img = json.optString("img");
            item.refer = json.optString("refer");
            item.relPos = json.optInt("rel_pos");
            item.rptid = json.optString("rptid");
            item.ser = json.optInt("ser");
            item.sign = json.optString("sign");
            item.src = json.optString("src");
            item.title = json.optString("title");
            item.token = json.optString("token");
            item.url = json.optString("url");
            item.wid = json.optString("wid");
            item.detailApi = json.optString("detail_api");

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
            // subType travels under the key type, and styleId under tt. toJson writes the same
            // pairs, so renaming a key on one side loses that field on a round trip.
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
     * Each key must match the key fromJson reads for the same field. fromJson fills no defaults of
     * its own, so a field written under a different key comes back as 0, false or an empty string.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putString(json, "a_id", aId);
        JsonUtils.putString(json, "b_id", bId);
        JsonUtils.putString(json, "check", check);
        JsonUtils.putString(json, "img", img);
        JsonUtils.putString(json, "refer", refer);
        JsonUtils.putInt(json, "rel_pos", relPos);
        JsonUtils.putString(json, "rptid", rptid);
        JsonUtils.putInt(json, "ser", ser);
        JsonUtils.putString(json, "sign", sign);
        JsonUtils.putString(json, "src", src);
        JsonUtils.putString(json, "title", title);
        JsonUtils.putString(json, "token", token);
        JsonUtils.putString(json, "url", url);
        JsonUtils.putString(json, "wid", wid);
        JsonUtils.putString(json, "detail_api", detailApi);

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
