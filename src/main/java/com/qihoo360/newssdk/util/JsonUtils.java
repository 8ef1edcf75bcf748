/*
 * Wrappers around org.json that swallow JSONException, so callers can build and copy JSON objects
 * without try blocks. There is also a converter from a JSONArray to a typed List.
 */
package com.qihoo360.newssdk.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class JsonUtils {
    /**
     * The cast to T is unchecked: elements are not verified, so a wrong type shows up as a
     * ClassCastException when the list is read. A null array gives an empty list. Entries that
     * throw on get are skipped. JSONObject.NULL is a non-null object and is kept.
     */
    public static <T> List<T> toList(JSONArray jsonArray) {
        List<T> list = new ArrayList<T>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Object o = jsonArray.get(i);
                    if (o != null) {
                        list.add((T) o);
                    }
                } catch (JSONException e) {
                }
            }
        }
        return list;
    }

    /**
     * Each put variant fails silently, for example on a null key, leaving json unchanged.
     */
    public static void putInt(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putLong(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    /**
     * JSONObject.put with a null value removes the key instead of storing null.
     */
    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putArray(JSONObject json, String key, JSONArray value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putObject(JSONObject json, String key, JSONObject value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    /**
     * Copies every key of src whose value is non-null into json, overwriting keys already present;
     * a null src does nothing.
     */
    public static void putAll(JSONObject json, JSONObject src) {
        if(src != null) {
            Iterator<String> it = src.keys();
            while(it.hasNext()) {
                String key = it.next().toString();
                Object o = src.opt(key);
                if(o != null) {
                    try {
                        json.put(key, o);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }
}
