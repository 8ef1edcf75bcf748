/*
 * Holds one material entry of an activity (url, md5, jump data, description) and converts lists of
 * them to and from JSON arrays for ActivityItem. In both directions an empty or null input gives
 * null rather than an empty container.
 */
package com.qihoo360.newssdk.activity.model;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动物料Item
 */
public final class MaterialItem {
    // 物料url地址;
    public String url;
    // 物料md5;
    public String md5;
    // 跳转数据;
    public String jumpData;
    // 物料文字信息;
    public String desc;

    public MaterialItem() {
    }

    /**
     * Elements that are not JSON objects are skipped, because optJSONObject returns null for them;
     * e.g. [obj, "x", obj] gives two items. A missing key becomes "".
     */
    public static List<MaterialItem> parseList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        List<MaterialItem> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            MaterialItem mi = json == null ? null : new MaterialItem();
            if (mi != null) {
                mi.url = json.optString("url");
                mi.md5 = json.optString("md5");
                mi.jumpData = json.optString("jump_data");
                mi.desc = json.optString("desc");
            }

            if (mi != null) {
                list.add(mi);
            }
        }
        return list;
    }

    public static JSONArray toJsonArray(List<MaterialItem> list) {
        JSONArray array = null;
        if (list != null && list.size() > 0) {
            array = new JSONArray();
            // Null entries in the list are skipped, so the array can be shorter than the list. A
            // list holding only nulls still yields an empty array, not null.
            for (MaterialItem mi : list) {
                JSONObject json;
                if (mi == null) {
                    json = null;
                } else {
                    json = new JSONObject();
                    JsonUtils.putString(json, "url", mi.url);
                    JsonUtils.putString(json, "md5", mi.md5);
                    JsonUtils.putString(json, "jump_data", mi.jumpData);
                    JsonUtils.putString(json, "desc", mi.desc);
                }
                if (json != null) {
                    array.put(json);
                }
            }
        }
        return array;
    }
}
