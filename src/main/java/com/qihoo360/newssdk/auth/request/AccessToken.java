/*
 * Holds the stored access token record: the token string, its lifetime and the time in seconds at
 * which it was saved.
 */
package com.qihoo360.newssdk.auth.request;

import org.json.JSONObject;

public final class AccessToken {
    public long expiresIn;
    public long createTime;
    public String accessToken = "";

    public static AccessToken parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            AccessToken accessToken = new AccessToken();
            accessToken.accessToken = jsonObject.optString("access_token");
            // Missing keys become 0 or an empty string through the opt getters; only text that is
            // not a JSON object yields null, which callers treat as having no token.
            accessToken.expiresIn = jsonObject.optLong("expires_in");
            // createTime is added in seconds by StreamRequest.fetchAccessToken before the record
            // is saved.
            accessToken.createTime = jsonObject.optLong("createTime");
            return accessToken;
        } catch (Exception e) {
        }
        return null;
    }
}
