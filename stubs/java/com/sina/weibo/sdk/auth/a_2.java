/*
 * Stand-in for part of the Sina Weibo SDK, which is not available here: Weibo sign-in and
 * posting always report that Weibo is not available.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** Access token: a is the uid, b the token, c the expiry time in milliseconds. */
public class a_2 {

    public String a = "";
    public String b = "";
    public long c;

    /** Reads uid, access_token and expires_in (seconds from now) from a sign-in result. */
    public static a_2 a(Bundle values) {
        if (values == null) {
            return null;
        }
        a_2 token = new a_2();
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
    public boolean a() {
        return !TextUtils.isEmpty(b) && c != 0 && System.currentTimeMillis() < c;
    }

    public void setUid(String uid) {
        a = uid == null ? "" : uid;
    }

    public void setToken(String token) {
        b = token == null ? "" : token;
    }

    public void setExpiresTime(long expiresTime) {
        c = expiresTime;
    }

    @Override
    public String toString() {
        return "uid: " + a + ", expires: " + c;
    }
}
