/*
 * Converts activity records between org.json objects and ActivityItem instances. parseList reads
 * incoming arrays, while parseListSafely and parse read the form that toJsonArray and toJson
 * write. The nested material_object array is handed to MaterialItem in both directions. Only the
 * parse and toJson pair touches the index key, so an item built by parseList keeps index 0 until a
 * caller sets it. Missing keys arrive as the opt defaults: "" for strings and 0 for ints.
 */
package com.qihoo360.newssdk.activity.model;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public and mutable. The parsers fill them and toJson reads them directly. beginTime
 * and endTime stay as the raw strings from JSON; nothing here parses or compares them.
 */
public final class ActivityItem {
    // 唯一Id;
    public String uniqueId;
    // 资源的类型;
    public int rId;
    // 灰度标记;
    public String grayMarks;
    // json串中的extension字段;
    public String extension;
    // 活动ID;
    public String activityId;
    // 关联活动ID;
    public String relatedActivityId;
    // 活动起始时间;
    public String beginTime;
    // 活动结束时间;
    public String endTime;
    // 活动类型;
    public int activityType;
    // 动画样式;
    public int animationStyle;
    // 物料类型;
    public int materialType;
    // 活动物料详情列表;
    public List<MaterialItem> materials;
    // 活动有效时长;
    public int durationTime;
    // 活动展现次数;
    public int showTimes;
    // 短描述;
    public String shortDesc;
    // 长描述;
    public String longDesc;
    // 展现位置;
    public int positionType;

    // pos映射位;
    public int index;

    public ActivityItem() {
    }


    /**
     * A null array gives an immutable empty list, so callers must not add to that result.
     * Otherwise a new list holds one item per non-null element that JsonUtils.toList yields, in
     * order. Unlike parse, this method does not read index and catches nothing.
     */
    public static List<ActivityItem> parseList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return Collections.emptyList();
        }

        List<ActivityItem> list = new ArrayList<>();
        for (JSONObject json : JsonUtils.<JSONObject>toList(jsonArray)) {
            ActivityItem ai = json == null ? null : new ActivityItem();
            if (ai != null) {
                ai.uniqueId = json.optString("unique_id");
                ai.rId = json.optInt("r_id");
                ai.grayMarks = json.optString("gray_marks");
                ai.extension = json.optString("extension");
                ai.activityId = json.optString("activity_id");
                ai.relatedActivityId = json.optString("related_activity_id");
                ai.beginTime = json.optString("begin_time");
                ai.endTime = json.optString("end_time");
                ai.activityType = json.optInt("activity_type");
                ai.animationStyle = json.optInt("animation_style");
                ai.materialType = json.optInt("material_type");
                // materials is null, not an empty list, when material_object is absent, is not an
                // array, or has no elements, because MaterialItem.parseList returns null in those
                // cases.
                ai.materials = MaterialItem.parseList(json.optJSONArray("material_object"));
                ai.durationTime = json.optInt("duration_time");
                ai.showTimes = json.optInt("show_times");
                ai.shortDesc = json.optString("short_desc");
                ai.longDesc = json.optString("long_desc");
                ai.positionType = json.optInt("position_type");
            }

            if (ai != null) {
                list.add(ai);
            }
        }
        return list;
    }

    /**
     * 解析缓存的列表, 出错时返回已解析的部分
     */
    public static List<ActivityItem> parseListSafely(JSONArray jsonArray) {
        // Null or empty input gives null here, unlike parseList, which gives an empty list, so
        // callers of the two methods need different checks.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        List<ActivityItem> list = new ArrayList<>();
        try {
            // A non-object element makes the cast throw ClassCastException, and the catch ends the
            // loop. The items read before it are returned, e.g. [obj, obj, 5, obj] yields two
            // items.
            for (int i = 0; i < jsonArray.length(); i++) {
                ActivityItem item = parse((JSONObject) jsonArray.get(i));
                list.add(item);
            }
        } catch (Exception ex) {
        }
        return list;
    }

    /**
     * Reads the same keys as parseList plus index, matching what toJson writes. Any Throwable
     * during the reads returns null instead of a half-filled item.
     */
    private static ActivityItem parse(JSONObject json) {
        ActivityItem ai;
        try {

            ai = new ActivityItem();

            ai.uniqueId = json.optString("unique_id");
            ai.rId = json.optInt("r_id");
            ai.grayMarks = json.optString("gray_marks");
            ai.extension = json.optString("extension");
            ai.activityId = json.optString("activity_id");
            ai.relatedActivityId = json.optString("related_activity_id");
            ai.beginTime = json.optString("begin_time");
            ai.endTime = json.optString("end_time");
            ai.activityType = json.optInt("activity_type");
            ai.animationStyle = json.optInt("animation_style");
            ai.materialType = json.optInt("material_type");
            ai.materials = MaterialItem.parseList(json.optJSONArray("material_object"));
            ai.durationTime = json.optInt("duration_time");
            ai.showTimes = json.optInt("show_times");
            ai.shortDesc = json.optString("short_desc");
            ai.longDesc = json.optString("long_desc");
            ai.positionType = json.optInt("position_type");
            ai.index = json.optInt("index");
        } catch (Throwable t) {
            ai = null;
        }

        return ai;
    }


    /**
     * Returns null, not an empty array, for a null or empty list. This matches parseListSafely,
     * which turns empty input back into null.
     */
    public static JSONArray toJsonArray(List<ActivityItem> list) {
        JSONArray array = null;
        if (list != null && list.size() > 0) {
            array = new JSONArray();
            for (ActivityItem mi : list) {
                array.put(mi.toJson());
            }
        }
        return array;
    }

    /**
     * Writes each field under the key that parse reads, including index, which parseList ignores.
     * materials is written through MaterialItem.toJsonArray.
     */
    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putString(json, "unique_id", uniqueId);
        JsonUtils.putInt(json, "r_id", rId);
        JsonUtils.putString(json, "gray_marks", grayMarks);
        JsonUtils.putString(json, "extension", extension);
        JsonUtils.putString(json, "activity_id", activityId);
        JsonUtils.putString(json, "related_activity_id", relatedActivityId);
        JsonUtils.putString(json, "begin_time", beginTime);
        JsonUtils.putString(json, "end_time", endTime);
        JsonUtils.putInt(json, "activity_type", activityType);
        JsonUtils.putInt(json, "animation_style", animationStyle);
        JsonUtils.putInt(json, "material_type", materialType);
        JsonUtils.putArray(json, "material_object", MaterialItem.toJsonArray(materials));
        JsonUtils.putInt(json, "duration_time", durationTime);
        JsonUtils.putInt(json, "show_times", showTimes);
        JsonUtils.putString(json, "short_desc", shortDesc);
        JsonUtils.putString(json, "long_desc", longDesc);
        JsonUtils.putInt(json, "position_type", positionType);
        JsonUtils.putInt(json, "index", index);
        return json;
    }
}
