/*
 * Maps a news entry between org.json objects and public fields, using snake_case keys plus the
 * short keys c and a. Lists of NewsItem are read by fromJsonArray, which drops null results, or by
 * fromJsonArraySafe, which stops at the first element that fails; toJsonArray writes each item
 * through toJson. Nested thumbnail, image and media data go through ThumbImage, ImageDetail and
 * MediaInfo, so their null-on-empty rules carry over to the fields here.
 */
package com.qihoo360.newssdk.news.model;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsItem {

    public String uniqueId;
    public int rId;
    public String grayMarks;
    public String extension;
    public String newsId;
    public String publishTime;
    public long publishTs;
    public String title;
    public String url;
    public String srcUrl;
    public String newsType;
    public long userLikes;
    public long userSee;
    public int jumpType;
    public String categoryCode;
    public String aliasCode;
    public List<ThumbImage> thumbImages;
    public List<ImageDetail> imageDetails;
    public MediaInfo media;
    public boolean isBold;
    /**
     * text_style
     */
    public int textStyle;
    public List<String> tags;

    /**
     * The lists start empty so a freshly built item holds no null collections, but both readers
     * replace thumbImages and imageDetails with the nested parsers' results, which can be null.
     */
    public NewsItem() {

        textStyle = 0;
        thumbImages = new ArrayList<ThumbImage>();
        imageDetails = new ArrayList<ImageDetail>();
        tags = new ArrayList<String>();
    }

    /**
     * Writes every field but tags, so a round trip through toJsonArray and fromJsonArray leaves
     * tags empty.
     */
    private JSONObject toJson() {

        JSONObject obj = new JSONObject();
        JsonUtils.putString(obj, "unique_id", uniqueId);
        JsonUtils.putInt(obj, "r_id", rId);
        JsonUtils.putString(obj, "gray_marks", grayMarks);
        JsonUtils.putString(obj, "extension", extension);
        JsonUtils.putString(obj, "news_id", newsId);
        JsonUtils.putString(obj, "publish_time", publishTime);
        JsonUtils.putLong(obj, "publish_ts", publishTs);
        JsonUtils.putString(obj, "title", title);
        JsonUtils.putString(obj, "url", url);
        JsonUtils.putString(obj, "src_url", srcUrl);
        JsonUtils.putString(obj, "news_type", newsType);
        JsonUtils.putLong(obj, "user_likes", userLikes);
        JsonUtils.putLong(obj, "user_see", userSee);
        JsonUtils.putInt(obj, "jump_type", jumpType);
        JsonUtils.putString(obj, "c", categoryCode);
        JsonUtils.putString(obj, "a", aliasCode);

        // An empty thumbImages or imageDetails list is handed over as null, since the nested
        // toJsonArray methods return null for empty input.
        JsonUtils.putArray(obj, "thumb_image", ThumbImage.toJsonArray(thumbImages));
        JsonUtils.putArray(obj, "image_detail", ImageDetail.toJsonArray(imageDetails));

        // The media object is built inline with the same two keys MediaInfo.fromJson reads, so the
        // two must change together.
        JSONObject media = null;
        if (this.media != null) {
            media = new JSONObject();
            JsonUtils.putString(media, "source", this.media.source);
            JsonUtils.putString(media, "description", this.media.description);
        }
        JsonUtils.putObject(obj, "media", media);

        JsonUtils.putInt(obj, "text_style", textStyle);
        JsonUtils.putBoolean(obj, "is_bold", isBold);

        return obj;
    }

    /**
     * Null input returns null; absent keys read as empty string, 0 or false through the opt
     * accessors, so a partial object still yields an item.
     */
    private static NewsItem fromJson(JSONObject obj) {

        NewsItem back = null;
        if (obj != null) {
            back = new NewsItem();
            back.uniqueId = obj.optString("unique_id");
            back.rId = obj.optInt("r_id");
            back.grayMarks = obj.optString("gray_marks");
            back.extension = obj.optString("extension");
            back.newsId = obj.optString("news_id");
            back.publishTime = obj.optString("publish_time");
            back.publishTs = obj.optLong("publish_ts");
            back.title = obj.optString("title");
            back.url = obj.optString("url");
            back.srcUrl = obj.optString("src_url");
            back.newsType = obj.optString("news_type");
            back.userLikes = obj.optLong("user_likes");
            back.userSee = obj.optLong("user_see");
            back.jumpType = obj.optInt("jump_type");
            back.categoryCode = obj.optString("c");
            back.aliasCode = obj.optString("a");

            // Missing or empty arrays set these fields to null, overriding the constructor's empty
            // lists.
            back.thumbImages = ThumbImage.fromJsonArray(obj.optJSONArray("thumb_image"));
            back.imageDetails = ImageDetail.fromJsonArray(obj.optJSONArray("image_detail"));

            back.media = MediaInfo.fromJson(obj.optJSONObject("media"));
            back.textStyle = obj.optInt("text_style");
            back.isBold = obj.optBoolean("is_bold");

            JSONArray tags = obj.optJSONArray("tags");
            if (tags != null && tags.length() > 0) {
                for (int i = 0; i < tags.length(); i++) {
                    try {
                        // An element that is not a string fails the cast and is skipped by the
                        // empty catch, so ["a", 3, "b"] yields tags a and b.
                        String t = (String) tags.get(i);
                        if (t != null) {
                            back.tags.add(t);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }

        return back;
    }

    /**
     * Null input returns Collections.emptyList(), which is immutable, while any other input
     * returns a fresh ArrayList holding one item per non-null fromJson result.
     */
    public static List<NewsItem> fromJsonArray(JSONArray items) {

        if (items == null) {
            return Collections.emptyList();
        }
        List<NewsItem> back = new ArrayList<NewsItem>();
        List<JSONObject> list = JsonUtils.toList(items);
        for (JSONObject item : list) {
            NewsItem n = fromJson(item);
            if (n != null) {
                back.add(n);
            }
        }

        return back;
    }

    /**
     * Null or empty input returns null; each element is dereferenced, so the list must not contain
     * null items.
     */
    public static JSONArray toJsonArray(List<NewsItem> items) {

        JSONArray back = null;
        if (items != null && items.size() > 0) {
            back = new JSONArray();
            for (NewsItem n : items) {
                back.put(n.toJson());
            }
        }

        return back;
    }


    // 安全的从json中获取newsitem对象
    private static NewsItem fromJsonSafe(JSONObject obj) {
        NewsItem back;
        // Same mapping as fromJson, but any Throwable, including the NullPointerException raised
        // for null input, turns the result into null instead of propagating.
        try {
            back = new NewsItem();
            back.uniqueId = obj.optString("unique_id");
            back.rId = obj.optInt("r_id");
            back.grayMarks = obj.optString("gray_marks");
            back.extension = obj.optString("extension");
            back.newsId = obj.optString("news_id");
            back.publishTime = obj.optString("publish_time");
            back.publishTs = obj.optLong("publish_ts");
            back.title = obj.optString("title");
            back.url = obj.optString("url");
            back.srcUrl = obj.optString("src_url");
            back.newsType = obj.optString("news_type");
            back.userLikes = obj.optLong("user_likes");
            back.userSee = obj.optLong("user_see");
            back.jumpType = obj.optInt("jump_type");
            back.categoryCode = obj.optString("c");
            back.aliasCode = obj.optString("a");

            back.thumbImages = ThumbImage.fromJsonArray(obj.optJSONArray("thumb_image"));
            back.imageDetails = ImageDetail.fromJsonArray(obj.optJSONArray("image_detail"));

            back.media = MediaInfo.fromJson(obj.optJSONObject("media"));
            back.textStyle = obj.optInt("text_style");
            back.isBold = obj.optBoolean("is_bold");

            JSONArray tags = obj.optJSONArray("tags");
            if (tags != null && tags.length() > 0) {
                for (int i = 0; i < tags.length(); i++) {
                    try {
                        String t = (String) tags.get(i);
                        if (t != null) {
                            back.tags.add(t);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {
            back = null;
        }
        return back;
    }

    public static List<NewsItem> fromJsonArraySafe(JSONArray items) {

        List<NewsItem> back = null;
        // Null or empty input returns null, unlike fromJsonArray which returns an empty list for
        // null.
        if (items != null && items.length() > 0) {
            back = new ArrayList<NewsItem>();

            // The try wraps the whole loop, so the first element that is not an object ends
            // parsing and keeps only earlier items: [obj, 5, obj] yields one item.
            try {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject JsonObject = (JSONObject) items.get(i);
                    // A null from fromJsonSafe is added as is, so the returned list can contain
                    // null entries.
                    back.add(fromJsonSafe(JsonObject));
                }
            } catch (Exception e) {
            }
        }

        return back;
    }

}
