/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** Access token: the uid, the token and its expiry time in milliseconds. */
public class Oauth2AccessToken {

    public String mUid = "";
    public String mAccessToken = "";
    public long mExpiresTime;

    /** Reads uid, access_token and expires_in (seconds from now) from a sign-in result. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(values.getString("uid"));
        token.setToken(values.getString("access_token"));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            } catch (NumberFormatException e) {
                token.setExpiresTime(0);
            }
        }
        return token;
    }

    /** True while there is a token that has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0
                && System.currentTimeMillis() < mExpiresTime;
    }

    public void setUid(String uid) {
        mUid = uid == null ? "" : uid;
    }

    public void setToken(String token) {
        mAccessToken = token == null ? "" : token;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    @Override
    public String toString() {
        return "uid: " + mUid + ", expires: " + mExpiresTime;
    }
}
