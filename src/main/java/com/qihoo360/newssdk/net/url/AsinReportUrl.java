/*
 * Turns a list of app ads and the one AppItem they share into name/value pairs for two reports:
 * one listing every ad's asin, and one describing a click on the first ad. buildUrl yields null,
 * so this data leaves only through buildAsinParams and buildClickParams. Each of those builds a
 * fresh list from the fields set at construction. Both share buildExtJson, whose position data
 * depends only on the AppItem, so every ad gets the same ex value.
 */
package com.qihoo360.newssdk.net.url;

import android.os.Build;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.util.JsonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AsinReportUrl extends UrlBuilder {
    private final String sessionId;
    private final AppItem adInfo;
    private final List<AppAd> ads;

    public AsinReportUrl(String sessionId, AppItem adInfo, List<AppAd> ads) {
        this.sessionId = sessionId;
        this.adInfo = adInfo;
        this.ads = ads;
    }

    @Override
    public final String buildUrl() {
        return null;
    }

    /**
     * The result has the shape {"pt":{"tempid":subType,"x":0,"y":index}}, with x fixed at 0. If a
     * put throws, the exception is swallowed and whatever was filled so far is returned, at worst
     * "{}".
     */
    private String buildExtJson() {
        JSONObject ex = new JSONObject();
        JSONObject pt = new JSONObject();

        try {
            pt.put("tempid", adInfo.subType);
            pt.put("x", 0);
            pt.put("y", adInfo.index);
            ex.put("pt", pt);

        } catch (JSONException e) {
        }
        return ex.toString();
    }

    /**
     * Each ad becomes one JSON object holding its list position as adindex, its asin and the
     * shared ex string. All of them go into one array, sent URL-encoded as a single asin value.
     * Example: two ads give st, m2 and asin set to the encoded form of
     * [{adindex:0,...},{adindex:1,...}].
     */
    public final List<BasicNameValuePair> buildAsinParams() {
        List<BasicNameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("st", String.valueOf(System.currentTimeMillis())));
        params.add(new BasicNameValuePair("m2", NewsSDK.getMid()));

        JSONArray asina = new JSONArray();
        for (int i = 0; i < ads.size(); ++i) {
            AppAd app = ads.get(i);
            JSONObject ai = new JSONObject();
            JsonUtils.putInt(ai, "adindex", i);
            JsonUtils.putString(ai, "asin", app.asin);
            // ex is put as a string, so it sits inside each entry as escaped text rather than as a
            // nested JSON object.
            JsonUtils.putString(ai, "ex", buildExtJson());
            asina.put(ai);
        }
        // With no ads, st and m2 are dropped as well and an immutable empty list is returned;
        // adding to it throws UnsupportedOperationException.
        if (asina.length() == 0) {
            params = Collections.emptyList();

        } else {
            String allAsins = "";
            try {
                // If encoding throws, the asin pair is still added, with an empty value.
                allAsins = URLEncoder.encode(asina.toString(), "UTF-8");
            } catch (Exception e) {
            }

            params.add(new BasicNameValuePair("asin", allAsins));
        }
        return params;
    }

    public final List<BasicNameValuePair> buildClickParams() {
        // Only the first ad is reported; an empty list throws IndexOutOfBoundsException here.
        AppAd app = ads.get(0);

        List<BasicNameValuePair> params = new ArrayList<>();

        // st here is the item's responseTime, not the current time as in buildAsinParams.
        params.add(new BasicNameValuePair("st", adInfo.responseTime + ""));

        // ct and ut read the clock separately, so they can differ by a millisecond.
        params.add(new BasicNameValuePair("ct", String.valueOf(System.currentTimeMillis()) + ""));
        params.add(new BasicNameValuePair("ut", String.valueOf(System.currentTimeMillis()) + ""));

        params.add(new BasicNameValuePair("adindex", "0"));
        // The asin goes in raw, while buildAsinParams encodes its whole array.
        params.add(new BasicNameValuePair("asin", app.asin));
        params.add(new BasicNameValuePair("from", "2"));
        params.add(new BasicNameValuePair("m2", NewsSDK.getMid()));
        params.add(new BasicNameValuePair("ex", buildExtJson()));

        // The device model is URL-encoded; if that throws, the model pair is left out.
        try {
            String model = URLEncoder.encode(Build.MODEL, "UTF-8");
            params.add(new BasicNameValuePair("model", model));
        } catch (Exception e) {
        }
        return params;
    }
}
