/*
 * Turns the partner stream's JSON article array into ExtraItem feed items, and stores or restores
 * one item as flat JSON. parseItems reads the network form, copies scene and channel data from the
 * request and picks the card type from the image counts. toJson and fromJson use their own keys,
 * for example thumbnails instead of middle_image, and must stay in step so a stored item reads
 * back the same. Nested images and not-interested reasons go through parseImages and parseEntries
 * in both paths.
 */
package com.qihoo360.newssdk.auth.request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.Md5Utils;

/**
 * An article of the partner news stream (StreamRequest): title, link, source, publish time in
 * seconds, images, comment count and the "not interested" reasons. Cards 1601 (text), 1602 (one
 * thumbnail) and 1603 (three images) show it; it is stored with tt 12.
 */
public final class ExtraItem extends FeedItem {
    public String title;
    public String url;
    public String source;
    public long publishTime;
    public int commentCount;
    public boolean isVideo;
    /**
     * parseItems does not set this, so fresh items read 0; only fromJson restores it, from
     * read_state.
     */
    public int readState;
    /**
     * Holds the network group_id, which is saved and restored under that same key.
     */
    public long clickLogData;
    public List<Image> images = new ArrayList<Image>();
    /**
     * Filled only from the single middle_image object, so it holds at most one image after
     * parseItems.
     */
    public List<Image> thumbnails = new ArrayList<Image>();
    public List<Entry> entries = new ArrayList<Entry>();

    public static final class Image {
        public String url;
    }

    /** A reason the user can give for not wanting the article. */
    public static final class Entry {
        public String id;
        public String text;
        public boolean selected;
    }

    /**
     * Returns an empty list, never null, for a null array; entries that are not JSON objects are
     * skipped.
     */
    public static List<FeedItem> parseItems(long requestTime, long responseTime, StreamRequest request, JSONArray array) {
        List<FeedItem> list = new ArrayList<FeedItem>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            ExtraItem item = new ExtraItem();
            item.requestTime = requestTime;
            item.responseTime = responseTime;
            // The index is the position in the source array and counts skipped entries, so it may
            // have gaps: objects at 0 and 2 with a string at 1 keep indexes 0 and 2.
            item.index = i;
            // Without a request or its sceneData, the scene fields, channel and action keep their
            // defaults.
            if (request != null && request.sceneData != null) {
                item.scene = request.sceneData.scene;
                item.subscene = request.sceneData.subscene;
                item.referScene = request.sceneData.referScene;
                item.referSubscene = request.sceneData.referSubscene;
                item.rootScene = request.sceneData.rootScene;
                item.rootSubscene = request.sceneData.rootSubscene;
                item.stype = request.sceneData.stype;
                item.channel = request.channelId;
                item.action = request.loadType;
            }
            item.title = o.optString("title");
            // display_url is used only when article_url is absent.
            item.url = o.optString("article_url", o.optString("display_url"));
            item.source = o.optString("source");
            item.publishTime = o.optLong("publish_time");
            item.commentCount = o.optInt("comment_count");
            item.isVideo = o.optBoolean("has_video");
            item.clickLogData = o.optLong("group_id");
            item.images = parseImages(o.optJSONArray("image_list"));
            JSONObject middle = o.optJSONObject("middle_image");
            if (middle != null) {
                // Wrapping the lone middle_image in a one-element array lets parseImages handle it
                // the same way as image_list.
                JSONArray one = new JSONArray();
                one.put(middle);
                item.thumbnails = parseImages(one);
            }
            item.entries = parseEntries(o.optJSONArray("filter_words"));
            item.uniqueId = Md5Utils.md5(item.url);
            item.styleId = 12;
            // Three or more images give card 1603; otherwise a middle image gives 1602, and
            // anything else gives 1601. Two images with no middle_image therefore show as text
            // card 1601.
            item.subType = item.images.size() >= 3 ? 1603 : item.thumbnails.size() > 0 ? 1602 : 1601;
            list.add(item);
        }
        return list;
    }

    /**
     * A null array yields an empty list, entries that are not objects are dropped, and a missing
     * url reads as an empty string.
     */
    private static List<Image> parseImages(JSONArray array) {
        List<Image> list = new ArrayList<Image>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                Image image = new Image();
                image.url = o.optString("url");
                list.add(image);
            }
        }
        return list;
    }

    /**
     * Maps name to text and is_selected to selected; toJson writes these back under the same keys,
     * so the reasons survive a round trip.
     */
    private static List<Entry> parseEntries(JSONArray array) {
        List<Entry> list = new ArrayList<Entry>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                Entry entry = new Entry();
                entry.id = o.optString("id");
                entry.text = o.optString("name");
                entry.selected = o.optBoolean("is_selected");
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Stores only each image's url, the one field that parseImages reads back.
     */
    private static JSONArray imagesToJson(List<Image> images) {
        JSONArray array = new JSONArray();
        for (Image image : images) {
            JSONObject o = new JSONObject();
            JsonUtils.putString(o, "url", image.url);
            array.put(o);
        }
        return array;
    }

    /**
     * Restores an item written by toJson, and unparsable text yields null rather than an
     * exception. The card type and uniqueId are read back as stored, not recomputed from the
     * images or the url.
     */
    public static ExtraItem fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ExtraItem item = new ExtraItem();
            item.styleId = o.optInt("tt");
            item.subType = o.optInt("type");
            item.uniqueId = o.optString("uniqueid");
            item.index = o.optInt("index");
            item.requestTime = o.optLong("requestTs");
            item.responseTime = o.optLong("responseTs");
            item.scene = o.optInt("scene");
            item.subscene = o.optInt("subscene");
            item.referScene = o.optInt("referScene");
            item.referSubscene = o.optInt("referSubscene");
            item.rootScene = o.optInt("rootScene");
            item.rootSubscene = o.optInt("rootSubscene");
            item.stype = o.optString("stype");
            item.channel = o.optString("channel");
            item.action = o.optInt("action");
            item.title = o.optString("title");
            item.url = o.optString("url");
            item.source = o.optString("source");
            item.publishTime = o.optLong("publish_time");
            item.commentCount = o.optInt("comment_count");
            item.isVideo = o.optBoolean("has_video");
            item.readState = o.optInt("read_state");
            item.clickLogData = o.optLong("group_id");
            item.images = parseImages(o.optJSONArray("image_list"));
            // Stored thumbnails sit under thumbnails, not middle_image, so this reads the array
            // that toJson wrote.
            item.thumbnails = parseImages(o.optJSONArray("thumbnails"));
            item.entries = parseEntries(o.optJSONArray("filter_words"));
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes every field, including readState and the scene data, under the keys fromJson reads,
     * so a new field has to be added in both places.
     */
    @Override
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        JsonUtils.putInt(o, "tt", styleId);
        JsonUtils.putInt(o, "type", subType);
        JsonUtils.putString(o, "uniqueid", uniqueId);
        JsonUtils.putInt(o, "index", index);
        JsonUtils.putLong(o, "requestTs", requestTime);
        JsonUtils.putLong(o, "responseTs", responseTime);
        JsonUtils.putInt(o, "scene", scene);
        JsonUtils.putInt(o, "subscene", subscene);
        JsonUtils.putInt(o, "referScene", referScene);
        JsonUtils.putInt(o, "referSubscene", referSubscene);
        JsonUtils.putInt(o, "rootScene", rootScene);
        JsonUtils.putInt(o, "rootSubscene", rootSubscene);
        JsonUtils.putString(o, "stype", stype);
        JsonUtils.putString(o, "channel", channel);
        JsonUtils.putInt(o, "action", action);
        JsonUtils.putString(o, "title", title);
        JsonUtils.putString(o, "url", url);
        JsonUtils.putString(o, "source", source);
        JsonUtils.putLong(o, "publish_time", publishTime);
        JsonUtils.putInt(o, "comment_count", commentCount);
        JsonUtils.putBoolean(o, "has_video", isVideo);
        JsonUtils.putInt(o, "read_state", readState);
        JsonUtils.putLong(o, "group_id", clickLogData);
        JsonUtils.putArray(o, "image_list", imagesToJson(images));
        JsonUtils.putArray(o, "thumbnails", imagesToJson(thumbnails));
        // The reasons are written inline with the network key names, so parseEntries can read them
        // back.
        JSONArray words = new JSONArray();
        for (Entry entry : entries) {
            JSONObject w = new JSONObject();
            JsonUtils.putString(w, "id", entry.id);
            JsonUtils.putString(w, "name", entry.text);
            JsonUtils.putBoolean(w, "is_selected", entry.selected);
            words.put(w);
        }
        JsonUtils.putArray(o, "filter_words", words);
        return o;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }
}
