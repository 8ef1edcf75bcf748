/*
 * Builds a Weibo access token from the uid, token and expiry stored in the Weibo SDK's shared
 * preferences file, returning null only when the context is null.
 */
package com.allerex.quicktouch.inland.thirdshare;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public final class WeiboTokenStore {
    public static Oauth2AccessToken readToken(Context context) {
        if (context == null) {
            return null;
        }

        // A token is returned even when nothing was saved, filled from the lookup defaults.
        Oauth2AccessToken token = new Oauth2AccessToken();

        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);

        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));

        return token;
    }
}
