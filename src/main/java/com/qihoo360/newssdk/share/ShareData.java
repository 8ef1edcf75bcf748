/*
 * Holds the fields of one shared item. It checks that the fields a share needs are present and
 * serialises most of them to a JSON string. All fields are public and mutable with no defaults, so
 * callers fill them in directly. The tag and sourceInfo fields are not written by toJson.
 */
package com.qihoo360.newssdk.share;

import android.text.TextUtils;

import com.qihoo360.newssdk.util.JsonUtils;

import org.json.JSONObject;

public final class ShareData {

    public String title;
    public String content;
    public String url;
    public String iconUrl;
    public String homeUrl;
    public String claimUrl;
    public String firstImageUrl;

    /**
     * ShareHelper passes this to UpdateChecker, and the URL it finally shares comes from that
     * check's result.
     */
    public String shareUrl;

    public String from;
    public String tag;
    public String type;
    public String articleId;

    public com.qihoo360.newssdk.net.report.ReportItem sourceInfo;

    /**
     * TextUtils.isEmpty treats null and "" the same. Title, content and url are not checked, so a
     * valid object can still lack them.
     */
    public final boolean isValid() {
        if (TextUtils.isEmpty(from)) {
            return false;
        }
        if (TextUtils.isEmpty(iconUrl)) {
            return false;
        }
        if (TextUtils.isEmpty(homeUrl)) {
            return false;
        }
        return true;
    }

    public final boolean hasClaimUrl() {
        return !TextUtils.isEmpty(claimUrl);
    }

    /**
     * Writes eleven fields under snake_case names; for example, firstImageUrl becomes
     * first_image_url.
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putString(json, "title", title);
        JsonUtils.putString(json, "share_url", shareUrl);
        JsonUtils.putString(json, "url", url);
        JsonUtils.putString(json, "content", content);
        JsonUtils.putString(json, "home_url", homeUrl);
        JsonUtils.putString(json, "claim_url", claimUrl);
        JsonUtils.putString(json, "from", from);
        JsonUtils.putString(json, "first_image_url", firstImageUrl);
        JsonUtils.putString(json, "icon_url", iconUrl);
        JsonUtils.putString(json, "type", type);
        JsonUtils.putString(json, "article_id", articleId);
        return json.toString();
    }

}
