/*
 * Models one news card parsed from feed JSON, and turns it back into JSON so it can be stored.
 * fromJsonArray reads the server list and copies each entry's fields through fromJsonObject. It
 * then stamps each item with the request's scene data and picks a numeric template from s, style,
 * the image count, sgif and the channel. It sets uniqueId to the MD5 of u or r and passes the
 * finished list to NewsListFilter.removeRedundant. toJson writes server keys, scene keys and local
 * keys under the names fromJson reads back. userinfo and exData are kept raw and Base64-decoded
 * lazily, with the result cached in public fields.
 */
package com.qihoo360.newssdk.template.model;

import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.news.util.NewsListFilter;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.url.request.impl.NewsListUrl;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;
import com.qihoo360.newssdk.video.comment.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FeedItem, whose scene, timing, subType and uniqueId fields are filled by the factory
 * methods here rather than by a constructor.
 */
public final class NewsCardItem extends FeedItem {

    public String requestId; //sid
    public String feedType; //f
    public String fromIcon; //fromicon
    public String url; //u
    public String rawUrl; //rawurl
    public String detailApi; //detail_api
    public String title; //t
    public String reason; // r
    public String reasonSecondary; // r1
    public String category; //c
    public String action2; //a
    public String position; //p
    public String materialType; //m
    public String imageUrls; //i
    public String jumpType; //j
    public String extraX; //x
    public String content; //content
    public String description; //description
    public String likeCount; //zan_num
    public String dislikeCount; //cai_num
    public String commentCount; //cmt_num
    public String subtitle; //subtitle
    public String zcUrl; //zcurl
    public String videoUrl; //videoUrl
    /**
     * Raw Base64 text as received; callers read the decoded form through getExData.
     */
    private String exData; //exData
    public String style; //s
    public String styleType; //style
    public String gzh; //gzh
    public String uniqId; //uniq_id
    public String pictureNum; //pnum
    public String pictureList; //plist
    public String source; //source
    public String sourceId; //srcid
    /**
     * Raw Base64 text as received; callers read the decoded form through getUserInfo.
     */
    private String userInfo; //userinfo
    public JSONObject display; //display
    public JSONArray attr; //attr
    public String subDescription; //subdesc
    public String recKeywords; //rec_kws
    public String direct; //direct
    public String smallGif; //sgif
    public String ucheck; //ucheck
    public String bigImage; //bimg
    public String filter; //filter
    public String filterWord; //fword
    public long showTime; //showtime
    public String living; //living
    public String liveDate; //livedate
    public String recMedias; //rec_imedias
    public String rpt; //rpt
    public String relateApi; // webext/relate_api

    public boolean hasDecodedFlag = false;
    /**
     * Cache for getUserInfo; an empty or null value means not decoded yet, so a decode that yields
     * an empty string is retried on every call.
     */
    public String decodedUserInfo;
    /**
     * Cache for getExData, with the same empty-means-undecoded rule as decodedUserInfo.
     */
    public String decodedExData;

    // 本地附加字段
    public String nativeCardClicked;
    public String nativeRelativeNews;

    /**
     * Not written by toJson or read by fromJson, so it does not survive a save and restore.
     */
    public String sourceTag;
    public long nativeKeepTopTimestamp;
    /**
     * Starts at -1 for items built by fromJsonArray; fromJson always overwrites it, giving 0 when
     * the key is absent.
     */
    public int nativeParentType = -1; // 来自上级类型
    /**
     * Same default rule as nativeParentType: -1 from fromJsonArray, 0 from fromJson when the key
     * is missing.
     */
    public int nativeInParentPosition = -1; // 来自上级的位置
    /**
     * Like sourceTag, not part of the JSON round trip.
     */
    public boolean pinned = false;
    public String nativeParentUniqId;
    public int nativeTextStyle;

    /**
     * Returns an immutable empty list when newsList is null, so callers must not add to that
     * result. Entries that are not JSON objects are skipped. A JSONException skips only the
     * current entry, but url and url.sceneData must be non-null because other exceptions are not
     * caught. Entries are kept in array order.
     */
    public static List<FeedItem> fromJsonArray(long requestTS, long responseTS, NewsListUrl url, JSONArray newsList, String sessionId) {
        List<FeedItem> result = null;
        NewsCardItem item;

        if (newsList != null) {
            result = new ArrayList<FeedItem>();
        } else {
            result = Collections.emptyList();
            return result;
        }

        for (int i = 0; i < newsList.length(); i++) {
            try {
                Object raw = newsList.get(i);
                // Non-object entries map to null, and fromJsonObject then returns null, so the
                // entry is dropped without an exception.
                JSONObject jsonObject = raw instanceof JSONObject ? (JSONObject) raw : null;
                item = fromJsonObject(jsonObject);
                if (item != null) {
                    // The caller's session id replaces any sid inside the entry; fromJson instead
                    // reads sid from the stored JSON.
                    item.requestId = sessionId;
                    // srcid is read only here; toJson does not write it, so fromJson leaves
                    // sourceId unset.
                    item.sourceId = jsonObject.optString("srcid");

                    // Items from the network always get style id 3; fromJson restores whatever was
                    // saved under tt.
                    item.styleId = 3;
                    // Index is the position in the raw array, so skipped entries leave gaps; for
                    // example, if entry 1 is not an object, the items have indexes 0 and 2.
                    item.index = i;
                    item.requestTime = requestTS;
                    item.responseTime = responseTS;
                    item.scene = url.sceneData.scene;
                    item.subscene = url.sceneData.subscene;
                    item.referScene = url.sceneData.referScene;
                    item.rootScene = url.sceneData.rootScene;
                    item.rootSubscene = url.sceneData.rootSubscene;
                    item.referSubscene = url.sceneData.referSubscene;
                    item.customViewWidth = url.sceneData.customViewWidth;
                    item.forceIgnorePadding = url.sceneData.forceIgnorePadding;
                    item.showBottomDivider = url.sceneData.showBottomDivider;
                    item.stype = url.sceneData.stype;
                    // The four display-mode flags come from DisplayModeManager keyed on scene and
                    // subscene. forceHideIgnoreButton may be forced to true further down.
                    item.forceHideIgnoreButton = DisplayModeManager.isForceHideIgnoreButton(url.sceneData.scene, url.sceneData.subscene);
                    item.forceJumpVideoDetail = DisplayModeManager.isForceJumpVideoDetail(url.sceneData.scene, url.sceneData.subscene);
                    item.forceShowOnTop = DisplayModeManager.isForceShowOnTop(url.sceneData.scene, url.sceneData.subscene);
                    item.forceShowFullscreen = DisplayModeManager.isForceShowFullscreen(url.sceneData.scene, url.sceneData.subscene);
                    item.action = url.action;
                    item.channel = url.category;

                    // 根据 s、style、图片数量、sgif 及频道确定模板类型
                    int imageCount = TextUtils.isEmpty(item.imageUrls) ? 0 : item.imageUrls.split("\\|").length;
                    String styleType = item.styleType;
                    boolean noStyleType = TextUtils.isEmpty(styleType);
                    // Stays -1 when s is empty or no rule below matches; for example, s "t" with
                    // style "5" keeps -1.
                    int cardType = -1;
                    if (!TextUtils.isEmpty(item.style)) {
                        // Within each style block the checks are separate ifs rather than
                        // else-ifs, so a later match overwrites an earlier one. When style is
                        // empty the image count decides: s "t" with no style and 2 images gives
                        // 1202, 0 images gives 1201 and 4 images gives 1203.
                        if (item.style.equals("t")) {
                            // && binds tighter than ||, so this reads as style "4", or style empty
                            // with no images.
                            if ("4".equals(styleType) || noStyleType && imageCount == 0) {
                                cardType = 1201;
                            }
                            if ("3".equals(styleType) || noStyleType && imageCount > 0 && imageCount < 3) {
                                cardType = 1202;
                            }
                            if ("6".equals(styleType) || noStyleType && imageCount >= 3) {
                                cardType = 1203;
                            }
                            if ("1".equals(styleType)) {
                                cardType = 1204;
                            }
                        } else if (item.style.equals("p")) {
                            if ("3".equals(styleType) || noStyleType && imageCount > 0 && imageCount < 3) {
                                cardType = 1205;
                            }
                            if ("6".equals(styleType) || noStyleType && imageCount >= 3) {
                                cardType = 1206;
                            }
                            if ("1".equals(styleType)) {
                                cardType = 1207;
                            }
                            if ("9".equals(styleType)) {
                                cardType = 1226;
                            }
                        } else if (item.style.equals("y")) {
                            // Any image count above zero qualifies here, so s "y" with no style
                            // and 5 images gives 1208.
                            if ("3".equals(styleType) || noStyleType && imageCount > 0) {
                                cardType = 1208;
                            }
                            if ("1".equals(styleType)) {
                                cardType = 1209;
                            }
                            // The video channel overrides style and image count: s "y" in channel
                            // "video" is always 1221, which also switches uniqueId to hashing u
                            // below.
                            if (!TextUtils.isEmpty(item.channel) && item.channel.equals("video")) {
                                cardType = 1221;
                            }
                        } else if (item.style.equals("zhuanti")) {
                            cardType = 1210;
                        } else if (item.style.equals("y_zhuanti")) {
                            cardType = 1229;
                        } else if (item.style.equals("kuaibao")) {
                            cardType = 1211;
                        } else if (item.style.equals("intexplore_card")) {
                            cardType = 1212;
                        } else if (item.style.equals("intexplore_news")) {
                            cardType = 1213;
                        } else if (item.style.equals("v")) {
                            // Default for s "v"; only style "11" changes it, to 1228.
                            cardType = 1217;
                            if ("11".equals(styleType)) {
                                cardType = 1228;
                            }
                        } else if (item.style.equals("duanzi")) {
                            cardType = 1214;
                        } else if (item.style.equals("g")) {
                            cardType = 1215;
                        } else if (item.style.equals("q")) {
                            // With a non-empty sgif, s "q" shares template 1215 with s "g";
                            // otherwise it gets 1216.
                            cardType = !TextUtils.isEmpty(item.smallGif) ? 1215 : 1216;
                        } else if (item.style.equals("follow_card")) {
                            cardType = 1222;
                        } else if (item.style.equals("follow_news")) {
                            cardType = 1223;
                        } else if (item.style.equals("btime_live")) {
                            // Style "3", or any images with no style, gives 1224; style "7" gives
                            // 1225; any other style keeps -1.
                            if ("3".equals(styleType) || noStyleType && imageCount > 0) {
                                cardType = 1224;
                            }
                            if ("7".equals(styleType)) {
                                cardType = 1225;
                            }
                        }
                    }
                    item.subType = cardType;
                    // 视频模板按 u 计算唯一标识，其余按 r
                    if (item.subType == 1221) {
                        item.uniqueId = Md5Utils.md5(jsonObject.optString("u"));
                    } else {
                        item.uniqueId = Md5Utils.md5(jsonObject.optString("r"));
                    }

                    // a 为 t 时隐藏忽略按钮
                    if (!TextUtils.isEmpty(item.action2) && item.action2.equals("t")) {
                        item.forceHideIgnoreButton = true;
                    }
                    
                    // 处理是否支持原生网页
                    if (!NewsSDK.isSupportNativeWeb()) {
                        item.url = HttpUtils.replaceUrlParam(item.url, "relatestyle", null);
                    }

                    if (LargePoolBaseTask.DEBUG) {
                        StringBuilder dbg = new StringBuilder();
                        dbg.append("template type:").append(item.subType);
                        dbg.append("template uniqueid:").append(item.uniqueId);
                    }
                    result.add(item);
                }
            } catch (JSONException e) {
            }
        }

        // Runs on the whole list once all entries are parsed, and also when the list is empty.
        NewsListFilter.removeRedundant(result);
        return result;
    }

    /**
     * Restores an item saved by toJson. Server fields come from fromJsonObject, and the scene,
     * template and native fields come from their own keys. subType and uniqueId are read back as
     * stored, not recomputed, and the relatestyle rewrite and redundancy filter are not reapplied.
     * Any Throwable, including bad JSON or a null string, makes the result null.
     */
    public static NewsCardItem fromJson(String json) {
        NewsCardItem item = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            item = fromJsonObject(jsonObject);
            // Reads sid, which toJson writes from requestId.
            item.requestId = jsonObject.optString("sid");
            item.styleId = jsonObject.optInt("tt");
            item.index = jsonObject.optInt("index");
            item.requestTime = jsonObject.optLong("requestTs");
            item.responseTime = jsonObject.optLong("responseTs");
            item.scene = jsonObject.optInt("scene");
            item.subscene = jsonObject.optInt("subscene");
            item.referScene = jsonObject.optInt("referScene");
            item.referSubscene = jsonObject.optInt("referSubscene");
            item.rootScene = jsonObject.optInt("rootScene");
            item.rootSubscene = jsonObject.optInt("rootSubscene");
            item.customViewWidth = jsonObject.optInt("customViewWidth");
            item.forceIgnorePadding = jsonObject.optBoolean("forceIgnorePadding");
            item.showBottomDivider = jsonObject.optBoolean("showBottomDivider");
            item.stype = jsonObject.optString("stype");
            item.forceHideIgnoreButton = jsonObject.optBoolean("forceHideIgnoreButton");
            item.forceJumpVideoDetail = jsonObject.optBoolean("forceJumpVideoDetail");
            item.forceShowOnTop = jsonObject.optBoolean("forceShowOnTop");
            item.forceShowFullscreen = jsonObject.optBoolean("forceShowFullscreen");
            item.action = jsonObject.optInt("action");
            item.channel = jsonObject.optString("channel");
            // type holds the template number that fromJsonArray derived and toJson saved.
            item.subType = jsonObject.optInt("type");
            item.uniqueId = jsonObject.optString("uniqueid");
            item.nativeTextStyle = jsonObject.optInt("native_text_style");
            item.nativeCardClicked = jsonObject.optString("native_card_clicked");
            item.nativeRelativeNews = jsonObject.optString("native_relative_news");
            item.nativeKeepTopTimestamp = jsonObject.optLong("native_keep_top_timestamp");
            item.nativeParentType = jsonObject.optInt("native_parent_type");
            item.nativeInParentPosition = jsonObject.optInt("native_in_parent_position");
            item.nativeParentUniqId = jsonObject.optString("native_parent_uniq_id");
        } catch (Throwable e) {
            item = null;
        }
        return item;
    }

    /**
     * Returns null for a null object. Missing string keys become empty strings through optString,
     * missing display or attr stay null, and a missing showtime becomes 0.
     */
    private static NewsCardItem fromJsonObject(JSONObject jsonObject) {
        NewsCardItem item = null;
        if (jsonObject != null) {
            item = new NewsCardItem();
            item.feedType = jsonObject.optString("f");
            item.fromIcon = jsonObject.optString("fromicon");
            item.url = jsonObject.optString("u");
            item.rawUrl = jsonObject.optString("rawurl");
            item.detailApi = jsonObject.optString("detail_api");
            item.title = jsonObject.optString("t");
            item.reason = jsonObject.optString("r");
            item.reasonSecondary = jsonObject.optString("r1");
            item.category = jsonObject.optString("c");
            item.action2 = jsonObject.optString("a");
            item.position = jsonObject.optString("p");
            item.materialType = jsonObject.optString("m");
            item.imageUrls = jsonObject.optString("i");
            item.jumpType = jsonObject.optString("j");
            item.extraX = jsonObject.optString("x");
            item.content = jsonObject.optString("content");
            item.description = jsonObject.optString("description");
            item.likeCount = jsonObject.optString("zan_num");
            item.dislikeCount = jsonObject.optString("cai_num");
            item.commentCount = jsonObject.optString("cmt_num");
            item.subtitle = jsonObject.optString("subtitle");
            item.zcUrl = jsonObject.optString("zcurl");
            item.videoUrl = jsonObject.optString("videoUrl");
            item.exData = jsonObject.optString("exData");
            item.style = jsonObject.optString("s");
            item.styleType = jsonObject.optString("style");
            item.gzh = jsonObject.optString("gzh");
            item.uniqId = jsonObject.optString("uniq_id");
            item.pictureNum = jsonObject.optString("pnum");
            item.pictureList = jsonObject.optString("plist");
            item.source = jsonObject.optString("source");
            item.userInfo = jsonObject.optString("userinfo");
            item.display = jsonObject.optJSONObject("display");
            item.attr = jsonObject.optJSONArray("attr");
            item.subDescription = jsonObject.optString("subdesc");
            item.recKeywords = jsonObject.optString("rec_kws");
            item.direct = jsonObject.optString("direct");
            item.smallGif = jsonObject.optString("sgif");
            item.ucheck = jsonObject.optString("ucheck");
            item.bigImage = jsonObject.optString("bimg");
            item.filter = jsonObject.optString("filter");
            item.filterWord = jsonObject.optString("fword");
            item.showTime = jsonObject.optLong("showtime");
            item.living = jsonObject.optString("living");
            item.liveDate = jsonObject.optString("livedate");
            item.recMedias = jsonObject.optString("rec_imedias");
            item.rpt = jsonObject.optString("rpt");
            // relate_api sits inside a nested webext object; without that object, relateApi stays
            // null.
            JSONObject webext = jsonObject.optJSONObject("webext");
            if (webext != null) {
                item.relateApi = webext.optString("relate_api");
            }
        }
        return item;
    }

    @Override
    public final String toJsonString() {
        return toJson().toString();
    }

    @Override
    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        JsonUtils.putString(object, "sid", requestId);
        JsonUtils.putString(object, "f", feedType);
        JsonUtils.putString(object, "fromicon", fromIcon);
        JsonUtils.putString(object, "u", url);
        JsonUtils.putString(object, "rawurl", rawUrl);
        JsonUtils.putString(object, "detail_api", detailApi);
        JsonUtils.putString(object, "t", title);
        JsonUtils.putString(object, "r", reason);
        JsonUtils.putString(object, "r1", reasonSecondary);
        JsonUtils.putString(object, "c", category);
        JsonUtils.putString(object, "a", action2);
        JsonUtils.putString(object, "p", position);
        JsonUtils.putString(object, "m", materialType);
        JsonUtils.putString(object, "i", imageUrls);
        JsonUtils.putString(object, "j", jumpType);
        JsonUtils.putString(object, "x", extraX);
        JsonUtils.putString(object, "content", content);
        JsonUtils.putString(object, "description", description);
        JsonUtils.putString(object, "zan_num", likeCount);
        JsonUtils.putString(object, "cai_num", dislikeCount);
        JsonUtils.putString(object, "cmt_num", commentCount);
        JsonUtils.putString(object, "subtitle", subtitle);
        JsonUtils.putString(object, "zcurl", zcUrl);
        JsonUtils.putString(object, "videoUrl", videoUrl);
        JsonUtils.putString(object, "exData", exData);
        JsonUtils.putString(object, "s", style);
        JsonUtils.putString(object, "style", styleType);
        JsonUtils.putString(object, "gzh", gzh);
        JsonUtils.putString(object, "uniq_id", uniqId);
        JsonUtils.putString(object, "pnum", pictureNum);
        JsonUtils.putString(object, "plist", pictureList);
        JsonUtils.putString(object, "source", source);
        // userinfo and exData are written as the raw Base64 fields, not the decoded caches, so a
        // restored item decodes again on first access.
        JsonUtils.putObject(object, "display", display);
        JsonUtils.putString(object, "userinfo", userInfo);
        JsonUtils.putArray(object, "attr", attr);
        JsonUtils.putString(object, "subdesc", subDescription);
        JsonUtils.putString(object, "rec_kws", recKeywords);
        JsonUtils.putString(object, "direct", direct);
        JsonUtils.putString(object, "sgif", smallGif);
        JsonUtils.putString(object, "ucheck", ucheck);
        JsonUtils.putString(object, "bimg", bigImage);
        JsonUtils.putString(object, "filter", filter);
        JsonUtils.putString(object, "fword", filterWord);
        JsonUtils.putLong(object, "showtime", showTime);
        JsonUtils.putString(object, "living", living);
        JsonUtils.putString(object, "livedate", liveDate);
        JsonUtils.putString(object, "rec_imedias", recMedias);
        JsonUtils.putString(object, "rpt", rpt);
        // Mirrors the read side: the nested webext object is written only when relateApi is
        // non-empty, so an empty value is restored as null.
        if (!TextUtils.isEmpty(relateApi)) {
            JSONObject webExt = new JSONObject();
            JsonUtils.putString(webExt, "relate_api", relateApi);
            JsonUtils.putObject(object, "webext", webExt);
        }

        JsonUtils.putInt(object, "tt", styleId);
        JsonUtils.putInt(object, "index", index);
        JsonUtils.putLong(object, "requestTs", requestTime);
        JsonUtils.putLong(object, "responseTs", responseTime);
        JsonUtils.putInt(object, "scene", scene);
        JsonUtils.putInt(object, "subscene", subscene);
        JsonUtils.putInt(object, "referScene", referScene);
        JsonUtils.putInt(object, "referSubscene", referSubscene);
        JsonUtils.putInt(object, "rootScene", rootScene);
        JsonUtils.putInt(object, "rootSubscene", rootSubscene);
        JsonUtils.putInt(object, "customViewWidth", customViewWidth);
        JsonUtils.putBoolean(object, "forceIgnorePadding", forceIgnorePadding);
        JsonUtils.putBoolean(object, "showBottomDivider", showBottomDivider);
        JsonUtils.putString(object, "stype", stype);
        JsonUtils.putBoolean(object, "forceHideIgnoreButton", forceHideIgnoreButton);
        JsonUtils.putBoolean(object, "forceJumpVideoDetail", forceJumpVideoDetail);
        JsonUtils.putBoolean(object, "forceShowOnTop", forceShowOnTop);
        JsonUtils.putBoolean(object, "forceShowFullscreen", forceShowFullscreen);
        JsonUtils.putInt(object, "action", action);
        JsonUtils.putString(object, "channel", channel);
        JsonUtils.putInt(object, "type", subType);
        JsonUtils.putString(object, "uniqueid", uniqueId);
        JsonUtils.putInt(object, "native_text_style", nativeTextStyle);

        JsonUtils.putString(object, "native_card_clicked", nativeCardClicked);
        JsonUtils.putString(object, "native_relative_news", nativeRelativeNews);
        JsonUtils.putLong(object, "native_keep_top_timestamp", nativeKeepTopTimestamp);
        JsonUtils.putInt(object, "native_parent_type", nativeParentType);
        JsonUtils.putInt(object, "native_in_parent_position", nativeInParentPosition);
        JsonUtils.putString(object, "native_parent_uniq_id", nativeParentUniqId);
        return object;
    }

    /**
     * Decodes once with Base64.DEFAULT and caches the text in decodedUserInfo. The bytes become a
     * String in the platform default charset. If decoding throws, for example on input that is not
     * valid Base64, the raw value is cached and returned instead.
     */
    public final String getUserInfo() {
        if (!TextUtils.isEmpty(decodedUserInfo)) {
            return decodedUserInfo;
        }
        
        try {
            decodedUserInfo = new String(Base64.decode(userInfo, Base64.DEFAULT));
        } catch (Throwable e) {
            decodedUserInfo = userInfo;
        }
        
        return decodedUserInfo;
    }

    /**
     * Works like getUserInfo, with decodedExData as the cache and the raw value as the fallback
     * when decoding throws.
     */
    public final String getExData() {
        if (!TextUtils.isEmpty(decodedExData)) {
            return decodedExData;
        }
        
        try {
            decodedExData = new String(Base64.decode(exData, Base64.DEFAULT));
        } catch (Throwable e) {
            decodedExData = exData;
        }
        
        return decodedExData;
    }
}
