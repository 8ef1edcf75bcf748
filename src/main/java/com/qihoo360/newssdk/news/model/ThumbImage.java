/*
 * Converts thumbnail entries between an org.json array and a list of ThumbImage using url, width
 * and height keys, with the same null-on-empty and skip-on-bad-element rules in both directions as
 * ImageDetail.
 */
package com.qihoo360.newssdk.news.model;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ThumbImage {

    public String url;
    public int width;
    public int height;

    public static List<ThumbImage> fromJsonArray(JSONArray items) {

        List<ThumbImage> back = null;
        // Null or zero-length input returns null; an element that optJSONObject cannot read as an
        // object, such as a bare string, is skipped, and missing keys read as empty string or 0.
        if (items != null && items.length() > 0) {
            back = new ArrayList<ThumbImage>();

            for (int i = 0; i < items.length(); i++) {
                JSONObject JsonObject = items.optJSONObject(i);
                ThumbImage n = null;
                if (JsonObject != null) {
                    n = new ThumbImage();
                    n.url = JsonObject.optString("url");
                    n.width = JsonObject.optInt("width");
                    n.height = JsonObject.optInt("height");
                }

                if (n != null) {
                    back.add(n);
                }
            }
        }

        return back;
    }

    public static JSONArray toJsonArray(List<ThumbImage> items) {

        JSONArray back = null;
        // Null or empty input returns null, and null list entries are skipped, so [a, null, b]
        // writes two objects.
        if (items != null && items.size() > 0) {
            back = new JSONArray();
            for (ThumbImage i : items) {
                JSONObject j = null;
                if (i != null) {
                    j = new JSONObject();
                    JsonUtils.putString(j, "url", i.url);
                    JsonUtils.putInt(j, "width", i.width);
                    JsonUtils.putInt(j, "height", i.height);
                }

                if (j != null) {
                    back.put(j);
                }
            }
        }

        return back;
    }

}
