/*
 * Models a news channel with its subcategories and converts channel collections to and from JSON
 * strings. Writers wrap channels in an object under "channel_list", built from either a map or a
 * list, and the string readers unwrap the same key into a list or into a map keyed by channel
 * code. A single channel uses the short keys "c" for code and "u" for url, and ChannelSubcate
 * handles the nested "subcate" array. The string readers swallow parse failures and give null, an
 * empty list or an empty map instead.
 */
package com.qihoo360.newssdk.channel;

import android.text.TextUtils;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Channel {
    public String name;     // 频道名称
    public String code;     // 频道code
    public String status;   // 频道状态
    public int id;
    public String url;      // 接口地址
    public String update = "";      // 频道文档更新时间
    public String ext = "";         // 频道扩展字段
    public List<ChannelSubcate> subcates;   // 频道对应的二级频道

    /**
     * Returns an empty list for a null array; a JSONException while reading an element skips only
     * that element.
     */
    public static List<Channel> listFromJsonArray( JSONArray jArray) {
        if (jArray == null) {
            return Collections.emptyList();
        } else {
            List<Channel> list = new ArrayList<Channel>();
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject jObject = (JSONObject) jArray.get(i);
                    Channel item = fromJson(jObject);
                    if (item != null) {
                        list.add(item);
                    }
                } catch (JSONException e) {
                }
            }
            return list;
        }
    }

    /**
     * Reads the same keys toJson writes; subcates comes from ChannelSubcate.listFromJson, so a
     * missing array gives an empty list rather than null.
     */
    private static Channel fromJson( JSONObject jObject) {
        if (jObject == null) {
            return null;
        } else {
            Channel item = new Channel();
            item.name = jObject.optString("name");
            item.code = jObject.optString("c");
            item.status = jObject.optString("status");
            item.update = jObject.optString("update");
            item.ext = jObject.optString("ext");
            item.subcates = ChannelSubcate.listFromJson(jObject.optJSONArray("subcate"));
            item.url = jObject.optString("u");
            return item;
        }
    }

    public final JSONObject toJson() {
        JSONObject jObject = new JSONObject();
        JsonUtils.putString(jObject, "name", name);
        JsonUtils.putString(jObject, "c", code);
        JsonUtils.putString(jObject, "status", status);
        JsonUtils.putString(jObject, "update", update);
        JsonUtils.putString(jObject, "ext", ext);
        JsonUtils.putArray(jObject, "subcate", ChannelSubcate.toJsonArray(subcates));
        JsonUtils.putString(jObject, "u", url);
        return jObject;
    }

    public static Channel fromJsonString( String jsonString) {
        Channel ret = null;
        try {
            JSONObject jObject = new JSONObject(jsonString);
            ret = fromJson(jObject);
        } catch (Throwable th) {
        }
        return ret;
    }

    /**
     * Iterates the map's key set, so the array follows HashMap order rather than insertion order.
     * Null values are skipped, and the keys are not written because mapFromJsonString rebuilds
     * them from each channel's code.
     */
    public static JSONObject toJsonMap(HashMap<String, Channel> map) {
        if (map == null) {
            return null;
        }
        JSONObject jObject = new JSONObject();
        JSONArray jArray = new JSONArray();
        for (String key : map.keySet()) {
            Channel channel = map.get(key);
            if (channel != null) {
                jArray.put(channel.toJson());
            }
        }
        try {
            jObject.put("channel_list", jArray);
        } catch (Throwable e) {
        }
        return jObject;
    }

    /**
     * The list must not be null and must not contain null, since each element's toJson is called
     * directly; the result has the same "channel_list" shape as toJsonMap.
     */
    public static final JSONObject toJsonChannelList(List<Channel> channelList) {
        JSONObject jObject = new JSONObject();
        JSONArray jArray = new JSONArray();
        for (Channel channel : channelList) {
            jArray.put(channel.toJson());
        }
        try {
            jObject.put("channel_list", jArray);
        } catch (Throwable e) {
        }
        return jObject;
    }

    /**
     * Returns an empty string when the map is null.
     */
    public static String toJsonString(HashMap<String, Channel> map) {
        String ret = "";
        JSONObject jObject = toJsonMap(map);
        if (jObject != null) {
            ret = jObject.toString();
        }
        return ret;
    }

    /**
     * Any failure, including input that is not valid JSON, is caught, and the method returns
     * whatever it collected so far, starting from an empty list.
     */
    public static final List<Channel> listFromJsonString(String jsStr) {
        List<Channel> retList = new ArrayList<Channel>();
        try {
            JSONObject jObject = new JSONObject(jsStr);
            JSONArray jArray = jObject.optJSONArray("channel_list");
            List<JSONObject> list = JsonUtils.toList(jArray);
            for (JSONObject e : list) {
                retList.add(fromJson(e));
            }
        } catch (Throwable e) {
        }
        return retList;
    }

    /**
     * Channels with an empty code are skipped, and when two share a code the later one in the
     * array replaces the earlier.
     */
    public static final HashMap<String, Channel> mapFromJsonString(String jsStr) {
        HashMap<String, Channel> retMap = new HashMap<String, Channel>();
        try {
            JSONObject jObject = new JSONObject(jsStr);
            JSONArray jArray = jObject.optJSONArray("channel_list");
            List<JSONObject> list = JsonUtils.toList(jArray);
            for (JSONObject e : list) {
                Channel channel = fromJson(e);
                if (channel != null && !TextUtils.isEmpty(channel.code)) {
                    retMap.put(channel.code, channel);
                }
            }
        } catch (Throwable e) {
        }
        return retMap;
    }
}
