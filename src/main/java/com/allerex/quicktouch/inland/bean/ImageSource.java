/*
 * Holds an image's source URL and md5 read from JSON, keeping them only when both are present and
 * non-empty; otherwise both fields stay null.
 */
package com.allerex.quicktouch.inland.bean;

import com.calbevex.simpletools.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageSource {
    private String source;
    private String md5;

    public ImageSource(String json) {
        String src = null;
        String checksum = null;
        try {
            JSONObject root = new JSONObject(json);
            src = root.getString("src");
            checksum = root.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        }
        // A missing "md5" after a valid "src" still leaves both fields null, because the pair is
        // stored together or not at all.
        if (src != null && !src.isEmpty() && checksum != null && !checksum.isEmpty()) {
            this.source = src;
            this.md5 = checksum;
        }
    }
}
