/*
 * Builds a MediaInfo from a JSON object's source and description keys; null input gives null, and
 * a missing key gives an empty string.
 */
package com.qihoo360.newssdk.news.model;

import org.json.JSONObject;

public final class MediaInfo {

    public String source;
    public String description;

    public static MediaInfo fromJson(JSONObject obj) {

        MediaInfo back = null;
        if (obj != null) {
            back = new MediaInfo();
            back.source = obj.optString("source");
            back.description = obj.optString("description");
        }

        return back;
    }

}
