/*
 * Converts image entries between an org.json array and a list of ImageDetail using url, width,
 * height and description keys. Both directions return null rather than an empty container for null
 * or empty input, and drop elements they cannot map instead of failing.
 */
package com.qihoo360.newssdk.news.model;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ImageDetail {

    public String url;
    public int width;
    public int height;
    public String description;

    public static List<ImageDetail> fromJsonArray(JSONArray items) {

        List<ImageDetail> back = null;
        // Null or zero-length input returns null, not an empty list; an array whose elements are
        // all non-objects returns an empty list.
        if (items != null && items.length() > 0) {
            back = new ArrayList<ImageDetail>();

            for (int i = 0; i < items.length(); i++) {
                // optJSONObject gives null for an element that is not an object, such as a number
                // or string, so that element is skipped; missing keys read as empty string or 0.
                JSONObject JsonObject = items.optJSONObject(i);
                ImageDetail n = null;
                if (JsonObject != null) {
                    n = new ImageDetail();
                    n.url = JsonObject.optString("url");
                    n.width = JsonObject.optInt("width");
                    n.height = JsonObject.optInt("height");
                    n.description = JsonObject.optString("description");
                }

                if (n != null) {
                    back.add(n);
                }
            }
        }

        return back;
    }

    public static JSONArray toJsonArray(List<ImageDetail> items) {

        JSONArray back = null;
        if (items != null && items.size() > 0) {
            back = new JSONArray();
            for (ImageDetail i : items) {
                JSONObject j = null;
                if (i != null) {
                    j = new JSONObject();
                    JsonUtils.putString(j, "url", i.url);
                    JsonUtils.putInt(j, "width", i.width);
                    JsonUtils.putInt(j, "height", i.height);
                    JsonUtils.putString(j, "description", i.description);
                }

                if (j != null) {
                    back.put(j);
                }
            }
        }

        return back;
    }

}
