/*
 * Parses and writes lists of ad event trackers, each pairing an event type with the URLs to
 * notify. Only the list-level methods are public; they loop over the array or list, hand each
 * element to the private single-item converters, and skip elements that come back null.
 */
package com.qihoo360.newssdk.ad;

import android.text.TextUtils;

import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdEventTrack {
    public int eventType;
    /**
     * Starts as an empty list so fromJson can append URLs to it directly.
     */
    public List<String> notifyUrls = new ArrayList<String>();

    private static AdEventTrack fromJson( JSONObject jObject) {
        if (jObject == null) {
            return null;
        } else {
            AdEventTrack item = new AdEventTrack();
            item.eventType = jObject.optInt("event_type");
            JSONArray notifyUrls = jObject.optJSONArray("notify_url");
            if (notifyUrls != null && notifyUrls.length() > 0) {
                for (int i = 0; i < notifyUrls.length(); i++) {
                    String url = notifyUrls.optString(i);
                    if (url != null) {
                        item.notifyUrls.add(url);
                    }
                }
            }
            return item;
        }
    }


    /**
     * Returns null, not an empty list, when the array is null or empty; entries that are not JSON
     * objects make optJSONObject return null and are skipped.
     */
    public static List<AdEventTrack> listFromJson( JSONArray jA) {
        if (jA != null && jA.length() > 0) {
            List<AdEventTrack> listA = new ArrayList<AdEventTrack>();
            for (int i = 0; i < jA.length(); i++) {
                AdEventTrack track = fromJson(jA.optJSONObject(i));
                if (track != null) {
                    listA.add(track);
                }
            }
            return listA;
        } else {
            return null;
        }
    }


    private static JSONObject toJson( AdEventTrack track) {
        if (track == null) {
            return null;
        } else {
            JSONObject item = new JSONObject();
            JsonUtils.putInt(item, "event_type", track.eventType);
            JSONArray notifyUrls = new JSONArray();
            if (track.notifyUrls != null && track.notifyUrls.size() > 0) {
                for (String url : track.notifyUrls) {
                    // Empty or null URLs are left out, so an empty string read by fromJson is
                    // dropped on the next write.
                    if (!TextUtils.isEmpty(url)) {
                        notifyUrls.put(url);
                    }
                }
            }
            JsonUtils.putArray(item, "notify_url", notifyUrls);
            return item;
        }
    }


    /**
     * Mirrors listFromJson: a null or empty list gives null rather than an empty array.
     */
    public static JSONArray toJsonArray( List<AdEventTrack> listA) {
        if (listA == null || listA.size() <= 0) {
            return null;
        } else {
            JSONArray jA = new JSONArray();
            for (AdEventTrack v : listA) {
                JSONObject item = toJson(v);
                if (item != null) {
                    jA.put(item);
                }
            }
            return jA;
        }
    }
}
