/*
 * Parses an access-token response into TokenInfo fields and stores a raw token string through
 * PrefStore under the names token and newssdk_req_token.
 */
package com.qihoo360.newssdk.news.model;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenInfo {

    public String accessToken;
    public long expiresIn;
    public long serverTs;
    public long createTs;

    /**
     * Starts with an empty token so a default instance holds no null in accessToken.
     */
    public TokenInfo() {
        accessToken = "";
    }

    public static TokenInfo parse(String json) {

        TokenInfo tokenInfo = null;
        // Empty or null input and malformed JSON both return null; a valid object missing keys
        // gives an empty token and zero timestamps.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                tokenInfo = new TokenInfo();
                tokenInfo.accessToken = jsonObject.optString("access_token");
                tokenInfo.expiresIn = jsonObject.optLong("expires_in");
                tokenInfo.serverTs = jsonObject.optLong("server_ts");
                tokenInfo.createTs = jsonObject.optLong("create_ts");
            } catch (JSONException e) {
            }
        }
        return tokenInfo;
    }

    public static void saveToken(String token) {
        // An empty or null token writes nothing.
        if (!TextUtils.isEmpty(token)) {
            PrefStore.setString(NewsSDK.getContext(), "token", token, "newssdk_req_token");
        }
    }
}
