/*
 * Parses an animation JSON into download URL and md5 pairs: the "open" object gives the start gif
 * and the "close" object gives the end gif. The image pair is not filled here; PopupWindow2
 * assigns it directly. randomDelay turns seconds into a randomized millisecond delay.
 */
package com.allerex.quicktouch.inland.bean;

import com.calbevex.simpletools.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class GifSource {
    String endGifMd5;
    String endGifUrl;
    String imageMd5;
    String imageUrl;
    String startGifMd5;
    String startGifUrl;

    public GifSource(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("open")) {
                JSONObject open = root.getJSONObject("open");
                // getString throws when "src" or "md5" is missing, which aborts the rest of
                // parsing, so a bad "open" also leaves the "close" pair null.
                this.startGifUrl = open.getString("src");
                this.startGifMd5 = open.getString("md5");
            }
            if (root.has("close")) {
                JSONObject close = root.getJSONObject("close");
                this.endGifUrl = close.getString("src");
                this.endGifMd5 = close.getString("md5");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        }
    }

    /** Returns a delay in milliseconds of minSeconds plus a random part of up to rangeSeconds. */
    static int randomDelay(int rangeSeconds, int minSeconds) {
        // Example: rangeSeconds 300 and minSeconds 120 give 120000 up to just under 420000 ms,
        // since Math.random stays below 1 and the cast truncates.
        return (int) ((Math.random() * ((double) rangeSeconds) * 1000.0d) + ((double) (minSeconds * 1000)));
    }
}
