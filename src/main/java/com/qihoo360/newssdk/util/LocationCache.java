/*
 * Reads and writes location data kept as JSON strings in the "news_sdk_location" preference store.
 * Each getter parses its stored string into a PageRef, or a list of them, and returns null when
 * nothing is stored or the JSON does not parse. The request location uses the fields "city" and
 * "citycode". The user-selected, last-tip and shown-city entries use "name" and "c".
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.source.ref.PageRef;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationCache {
    /**
     * optString returns an empty string for a missing field, so a stored object without city or
     * citycode still yields a PageRef with empty values.
     */
    public static PageRef getRequestLocation(Context ctx) {
        String json = PrefStore.getString(ctx, "request_location", "", "news_sdk_location");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                PageRef location = new PageRef();
                location.name = jsonObject.optString("city");
                location.code = jsonObject.optString("citycode");
                return location;
            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * 读取缓存的城市列表
     */
    public static List<PageRef> getCityList(Context ctx) {
        // Returns null when nothing is stored or the text is not a JSON array. Otherwise it
        // returns a list, possibly empty, in stored order.
        String json = PrefStore.getString(ctx, "city_list", "", "news_sdk_location");
        if (!TextUtils.isEmpty(json)) {
            List<PageRef> nrList = new ArrayList<PageRef>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries that PageRef.fromJson turns into null, such as non-object elements,
                    // are skipped rather than ending the parse.
                    PageRef nr = PageRef.fromJson(jsonArray.optJSONObject(i));
                    if (nr != null) {
                        nrList.add(nr);
                    }
                }
                return nrList;
            } catch (JSONException e) {
            }
        }
        return null;
    }


    /**
     * Stores the string as given and ignores an empty one. getShowCity reads it back as a JSON
     * object with "name" and "c", so the value should be such an object.
     */
    public static void saveShowCity(Context ctx, String MyCity) {
        if (!TextUtils.isEmpty(MyCity)) {
            PrefStore.setString(ctx, "show_city", MyCity, "news_sdk_location");
        }
    }

    public static PageRef getUserSelectLocation(Context ctx) {
        String json = PrefStore.getString(ctx, "user_select_location", "", "news_sdk_location");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                PageRef location = new PageRef();
                // This getter reads the same "name"/"c" layout as getLastTipLocation and
                // getShowCity.
                location.name = jsonObject.optString("name");
                location.code = jsonObject.optString("c");
                return location;
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static PageRef getLastTipLocation(Context ctx) {
        String json = PrefStore.getString(ctx, "last_tip_location", "", "news_sdk_location");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                PageRef location = new PageRef();
                location.name = jsonObject.optString("name");
                location.code = jsonObject.optString("c");
                return location;
            } catch (JSONException e) {
            }
        }
        return null;
    }


    public static PageRef getShowCity(Context ctx) {
        String json = PrefStore.getString(ctx, "show_city", "", "news_sdk_location");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                PageRef location = new PageRef();
                location.name = jsonObject.optString("name");
                location.code = jsonObject.optString("c");
                return location;
            } catch (JSONException e) {
            }
        }
        return null;
    }
}
