/*
 * Turns the video entries of a related-content response into VideoItem feed items, and stores
 * single items as JSON. fromJsonArray and fromJson both fill the video fields through parseFields,
 * which also decodes exData and parses it into a VideoExtra. After that, fromJsonArray copies
 * scene data, action and category from the RelateUrl, while fromJson restores the common fields
 * from their stored keys. toJson writes exData in decoded form and leaves out extra, so an item
 * read back rebuilds extra from exData. Unlike the two news models, items built from the array get
 * no uniqueId.
 */
package com.qihoo360.newssdk.template.model;

import android.util.Base64;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.url.request.impl.RelateUrl;
import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoItem extends FeedItem {

    public String pcurl;

    /**
     * Holds the decoded text when the server value was valid Base64 and the raw string otherwise;
     * parseFields derives extra from it.
     */
    public String exData;

    public String tag;

    public String rot;

    public String title;

    public String dupid;

    public String source;

    public String rec;

    public String rptid;

    /**
     * cmt_num, cai_num and zan_num are read with optInt, so a missing or non-numeric value gives
     * 0.
     */
    public int cmtNum;

    public String shortA;

    public String src;

    public String shortC;

    public String videoUrl;

    public String idx;

    public String shortS;

    public String url;

    public String pdate;

    public int caiNum;

    public String imageUrl;

    public int zanNum;

    public String sexScore;

    /**
     * Stays null unless exData parses as a JSON object, so readers must check it before use.
     */
    public VideoExtra extra;

    /**
     * Neither parseFields nor toJson touches this field, so an item from fromJsonArray or fromJson
     * always has it false.
     */
    public boolean enabled = false;

    /**
     * Filled only by parseFields from the keys of the exData object. Missing keys give 0 or empty
     * strings.
     */
    public static final class VideoExtra {

        public long playCnt;

        public String totalTimeStr;

        public String playLink;

        public String picUrl;

        public String code;
    }

    /**
     * A null jsonArray gives an immutable empty list. Unlike NewsListItem, there is no count
     * limit. A JSONException or a non-object element skips only that element.
     */
    public static List<FeedItem> fromJsonArray(long requestTime, long responseTime, RelateUrl relateUrl, JSONArray jsonArray) {
        // Only JSONException is caught per element. Another exception, such as a
        // NullPointerException from a null relateUrl or sceneData when an object element is
        // reached, ends the whole call.
        List<FeedItem> list = null;

        if (jsonArray == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<FeedItem>();

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Object raw = jsonArray.get(i);
                    // The instanceof test stands in for a cast. A non-object element yields null
                    // and is skipped without raising an exception.
                    JSONObject jsonObject = raw instanceof JSONObject ? (JSONObject) raw : null;
                    VideoItem item = null;

                    if (jsonObject != null) {
                        item = new VideoItem();
                        item.parseFields(jsonObject);

                        item.styleId = 4;
                        // index is the array position, so skipped elements leave gaps: if element
                        // 1 is a number, the items get index 0 and 2.
                        item.index = i;
                        item.requestTime = requestTime;
                        item.responseTime = responseTime;
                        item.scene = relateUrl.sceneData.scene;
                        item.subscene = relateUrl.sceneData.subscene;
                        item.referScene = relateUrl.sceneData.referScene;
                        item.referSubscene = relateUrl.sceneData.referSubscene;
                        item.rootScene = relateUrl.sceneData.rootScene;
                        item.rootSubscene = relateUrl.sceneData.rootSubscene;
                        item.customViewWidth = relateUrl.sceneData.customViewWidth;
                        item.forceIgnorePadding = relateUrl.sceneData.forceIgnorePadding;
                        item.showBottomDivider = relateUrl.sceneData.showBottomDivider;
                        item.stype = relateUrl.sceneData.stype;

                        item.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(relateUrl.sceneData.scene, relateUrl.sceneData.subscene);
                        item.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(relateUrl.sceneData.scene, relateUrl.sceneData.subscene);
                        item.forceShowOnTop = DisplayModeManager.isForceShowOnTop(relateUrl.sceneData.scene, relateUrl.sceneData.subscene);
                        item.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(relateUrl.sceneData.scene, relateUrl.sceneData.subscene);

                        item.action = relateUrl.action;
                        item.channel = relateUrl.category;
                        // The news models set a fixed type and an md5 id, but here subType is 0
                        // and uniqueId stays null.
                        item.subType = 0;
                        item.uniqueId = null;
                    }

                    if (item != null) {
                        list.add(item);
                    }
                } catch (JSONException e) {
                }
            }
        }
        return list;
    }

    /**
     * Reads the text written by toJsonString. parseFields is shared with fromJsonArray, so the
     * video keys are read the same way in both paths. Any throwable gives null rather than a
     * partly filled item.
     */
    public static VideoItem fromJson(String content) {
        VideoItem item = null;
        try {
            JSONObject json = new JSONObject(content);

            item = new VideoItem();
            item.parseFields(json);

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
            item.subType = json.optInt("type");
            item.uniqueId = json.optString("uniqueid");
        } catch (Throwable e) {
            item = null;
        }
        return item;
    }

    /**
     * Fills only the video fields and extra, and callers set the common FeedItem fields
     * afterwards. Each step uses opt getters or catches its own exceptions, so a bad exData never
     * stops the item from being built.
     */
    private void parseFields(JSONObject json) {
        this.pcurl = json.optString("pcurl");

        this.tag = json.optString("tag");
        this.rot = json.optString("rot");
        this.title = json.optString("title");
        this.dupid = json.optString("dupid");
        this.source = json.optString("source");
        this.rec = json.optString("rec");
        this.rptid = json.optString("rptid");
        this.cmtNum = json.optInt("cmt_num");
        this.shortA = json.optString("a");
        this.src = json.optString("src");
        this.shortC = json.optString("c");
        this.videoUrl = json.optString("videoUrl");
        this.idx = json.optString("idx");
        this.url = json.optString("url");
        this.pdate = json.optString("pdate");
        this.caiNum = json.optInt("cai_num");
        this.shortS = json.optString("s");
        this.imageUrl = json.optString("image_url");
        this.zanNum = json.optInt("zan_num");
        this.sexScore = json.optString("sex_score");
        // exData may arrive Base64-encoded. Base64.decode throws IllegalArgumentException on input
        // that is not valid Base64, and in that case the raw string is kept. A missing key decodes
        // to an empty string. Decoded bytes become text through the platform default charset.
        // A value that already holds a JSON object, as toJson writes it, is kept as is.
        try {
            String rawExData = json.optString("exData");
            // Only the first non-blank character is checked, so whitespace before the opening
            // brace still counts as a JSON object.
            this.exData = rawExData.trim().startsWith("{") ? rawExData : new String(Base64.decode(rawExData, Base64.DEFAULT));
        } catch (Exception e) {
            this.exData = json.optString("exData");
        }
        // extra is assigned only when new JSONObject succeeds. For a missing exData, or text that
        // is not a JSON object, the exception is swallowed and extra stays null.
        if (exData != null) {
            try {
                JSONObject extraJson = new JSONObject(exData);
                // Only opt getters follow, so once the constructor succeeds extra is always filled
                // in full.
                extra = new VideoExtra();
                extra.playCnt = extraJson.optLong("playCnt");
                extra.totalTimeStr = extraJson.optString("totalTimeStr");
                extra.playLink = extraJson.optString("playLink");
                extra.picUrl = extraJson.optString("picUrl");
                extra.code = extraJson.optString("code");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final String toJsonString() {
        return toJson().toString();
    }

    /**
     * extra is not written here; parseFields rebuilds it from exData whenever the item is read
     * back.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putString(json, "pcurl", pcurl);

        // exData is written in decoded form, not re-encoded. When it is read back, parseFields
        // keeps the raw string if it holds a JSON object or is not valid Base64.
        JsonUtils.putString(json, "exData", exData);
        JsonUtils.putString(json, "tag", tag);
        JsonUtils.putString(json, "rot", rot);
        JsonUtils.putString(json, "title", title);
        JsonUtils.putString(json, "dupid", dupid);
        JsonUtils.putString(json, "source", source);
        JsonUtils.putString(json, "rec", rec);
        JsonUtils.putString(json, "rptid", rptid);
        JsonUtils.putInt(json, "cmt_num", cmtNum);
        JsonUtils.putString(json, "a", shortA);
        JsonUtils.putString(json, "src", src);
        JsonUtils.putString(json, "c", shortC);
        JsonUtils.putString(json, "videoUrl", videoUrl);
        JsonUtils.putString(json, "idx", idx);
        JsonUtils.putString(json, "url", url);
        JsonUtils.putString(json, "pdate", pdate);
        JsonUtils.putInt(json, "cai_num", caiNum);
        JsonUtils.putString(json, "s", shortS);
        JsonUtils.putString(json, "image_url", imageUrl);
        JsonUtils.putInt(json, "zan_num", zanNum);
        JsonUtils.putString(json, "sex_score", sexScore);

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
