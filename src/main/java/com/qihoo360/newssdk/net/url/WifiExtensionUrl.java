/*
 * Holds a session id, an app item and its ads, but buildUrl yields null. The working parts are two
 * static helpers that read the wifi_extension object from a JSON response string.
 */
package com.qihoo360.newssdk.net.url;

import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.url.UrlBuilder;

import java.util.List;

import org.json.JSONObject;

public final class WifiExtensionUrl extends UrlBuilder {

    private final String sessionId;
    public final AppItem adInfo;
    public final List<AppAd> ads;

    public WifiExtensionUrl(String sessionId, AppItem adInfo, List<AppAd> ads) {
        this.sessionId = sessionId;
        this.adInfo = adInfo;
        this.ads = ads;
    }

    @Override
    public final String buildUrl() {
        return null;
    }

    /**
     * Returns 0 when the index key is missing, when wifi_extension is missing (the
     * NullPointerException is caught) or when the text isn't valid JSON, so a real 0 can't be told
     * from a failure. Example: {"wifi_extension":{"index":3}} gives 3.
     */
    public static int parseIndex(String str) {
        try {
            JSONObject json = new JSONObject(str);
            JSONObject object = json.optJSONObject("wifi_extension");
            return object.optInt("index");
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * A missing asins key gives the empty string, while a missing wifi_extension object or invalid
     * JSON gives null.
     */
    public static String parseAsins(String str) {
        try {
            JSONObject json = new JSONObject(str);
            JSONObject object = json.optJSONObject("wifi_extension");
            return object.optString("asins");
        } catch (Exception e) {
        }
        return null;
    }

}
