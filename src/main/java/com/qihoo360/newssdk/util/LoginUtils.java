/*
 * Reads the login state through the LoginInterface registered with NewsSDK. It builds a
 * cookie-style "Q=...;T=...;" string, or reports logged-in when a QID is present. Each method
 * returns null or false when there is no interface or it returns no Bundle.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.export.LoginInterface;

final public class LoginUtils {
    private static final boolean debug = NewsSDK.isDebug();

    public static String getLoginInfoString(Context ctx) {
        LoginInterface loginInterface = NewsSDK.getLoginInterface();
        if (loginInterface != null) {
            Bundle bundle = loginInterface.getLoginInfo(ctx, null);
            if (bundle != null) {
                String q = bundle.getString("KEY_LOGININFO_Q");
                String t = bundle.getString("KEY_LOGININFO_T");
                StringBuilder sb = new StringBuilder();
                // A missing Q or T value is appended as the text "null"; with q "a" and t "b" the
                // result is "Q=a;T=b;".
                sb.append("Q=").append(q).append(";");
                sb.append("T=").append(t).append(";");
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * Logged in means the bundle has a non-empty KEY_LOGININFO_QID; the Q and T values are not
     * checked.
     */
    public static boolean isLoggedIn(Context ctx) {
        LoginInterface loginInterface = NewsSDK.getLoginInterface();
        if (loginInterface != null) {
            Bundle bundle = loginInterface.getLoginInfo(ctx, null);
            if (bundle != null) {
                return !TextUtils.isEmpty(bundle.getString("KEY_LOGININFO_QID"));
            }
        }
        return false;
    }
}
