/*
 * Builds a flat news record from one JSON response. parse reads text fields, publish time and
 * index from the "data" object, takes the image list from the first entry of "img_data", and reads
 * link fields from "ext". Each image becomes a PhotoItem holding its url, size and captions.
 * Missing keys leave default values instead of raising errors, so callers get an object even from
 * an empty response.
 */
package com.qihoo360.newssdk.ui.photowall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsItemData {
    public String title;
    public String content;
    public String src;
    public long pubTime;
    public int index;
    /**
     * Stays null when no "img" array is found or the array is empty; otherwise holds one PhotoItem
     * per array entry, in array order.
     */
    public List<PhotoItem> images;

    public String wapUrl;

    public String relateUrl;
    public String shareUrl;

    public String category;
    public String rptId;

    @SuppressWarnings("unchecked")
    public static NewsItemData parse(JSONObject jsonObject) {
        NewsItemData newsItem = new NewsItemData();
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            newsItem.src = dataObj.optString("src");
            newsItem.title = dataObj.optString("title");
            newsItem.pubTime = dataObj.optLong("pub_time");
            newsItem.content = dataObj.optString("content");
            newsItem.wapUrl = dataObj.optString("wapurl");
            newsItem.category = dataObj.optString("category");
            newsItem.rptId = dataObj.optString("rptid");
            newsItem.index = dataObj.optInt("index");

            JSONArray imgData = dataObj.optJSONArray("img_data");
            if (imgData != null) {
                // Only the first img_data entry is read; any further entries are ignored.
                JSONObject obj = imgData.optJSONObject(0);
                if (obj != null) {
                    JSONArray imagesJson = obj.optJSONArray("img");
                    if (imagesJson != null && imagesJson.length() > 0) {
                        newsItem.images = new ArrayList();
                        for (int i = 0; i < imagesJson.length(); i++) {
                            JSONObject imgObj = imagesJson.optJSONObject(i);
                            PhotoItem imageItem = new PhotoItem();
                            imageItem.desc = imgObj.optString("desc");
                            imageItem.width = imgObj.optInt("width");
                            imageItem.height = imgObj.optInt("height");
                            imageItem.url = imgObj.optString("url");
                            imageItem.title = imgObj.optString("title");

                            newsItem.images.add(imageItem);
                        }
                    }
                }
            }

            // Read from the top-level object rather than from "data", but only when "data" exists.
            JSONObject extObj = jsonObject.optJSONObject("ext");
            if (extObj != null) {
                newsItem.relateUrl = extObj.optString("relateUrl");
                newsItem.shareUrl = extObj.optString("shareUrl");
            }
        }
        return newsItem;
    }

    /**
     * 照片中一张图片的数据
     */
    public static final class PhotoItem {
        public String extra;
        public String title;
        public String desc;
        public String url;// 照片地址
        public int width;
        public int height;
    }
}
