/*
 * Models a channel subcategory and converts it to and from JSON under the keys "name", "c",
 * "status" and "logo", using the same short code key as Channel. The list methods loop over their
 * elements and pass each one to the single-item converters.
 */
package com.qihoo360.newssdk.channel;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelSubcate {
    public String name;
    public String code;
    public String status;
    public String logo;

    /**
     * Returns an empty list for a null array, while toJsonArray returns null for an empty list, so
     * the two directions treat emptiness differently.
     */
    public static List<ChannelSubcate> listFromJson( JSONArray jArray) {
        if (jArray == null) {
            return Collections.emptyList();

        } else {
            List<ChannelSubcate> list = new ArrayList<>();
            List<JSONObject> jObjects = JsonUtils.toList(jArray);
            for (JSONObject o : jObjects) {
                ChannelSubcate item = fromJson(o);
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        }
    }

    /**
     * Missing keys become empty strings through optString.
     */
    private static ChannelSubcate fromJson( JSONObject jObject) {
        if (jObject == null) {
            return null;

        } else {
            ChannelSubcate item = new ChannelSubcate();
            item.name = jObject.optString("name");
            item.code = jObject.optString("c");
            item.status = jObject.optString("status");
            item.logo = jObject.optString("logo");
            return item;
        }
    }

    public final JSONObject toJson() {
        JSONObject jObject = new JSONObject();
        JsonUtils.putString(jObject, "name", name);
        JsonUtils.putString(jObject, "c", code);
        JsonUtils.putString(jObject, "status", status);
        JsonUtils.putString(jObject, "logo", logo);
        return jObject;
    }

    /**
     * Each element must be non-null, since its toJson is called directly.
     */
    public static JSONArray toJsonArray( List<ChannelSubcate> list) {
        if (list == null || list.size() <= 0) {
            return null;

        } else {
            JSONArray jArray = new JSONArray();
            for (ChannelSubcate item : list) {
                jArray.put(item.toJson());
            }
            return jArray;
        }
    }

    /**
     * Returns null when the string cannot be parsed as a JSON object.
     */
    public static ChannelSubcate fromJsonString( String jsonString) {
        ChannelSubcate ret = null;
        try {
            JSONObject jObject = new JSONObject(jsonString);
            ret = fromJson(jObject);
        } catch (Throwable th) {
        }
        return ret;
    }
}
