/*
 * Fills jump data: the first "sign={sign}" gets the SDK app key, the first "uid={uid}" the mid;
 * empty input gives "".
 */
package com.qihoo360.newssdk.view.helper;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;

public final class UrlParamFiller {
    private static final boolean debug = NewsSDK.isDebug();

    public static String fillUrlParams(String jumpData) {
        if (TextUtils.isEmpty(jumpData)) {
            return "";
        }
        if (jumpData.contains("sign={sign}")) {
            // The braces are escaped because replaceFirst treats its pattern as a regex.
            jumpData = jumpData.replaceFirst("sign=\\{sign\\}", "sign=" + NewsSDK.getAppKey());
        }
        if (jumpData.contains("uid={uid}")) {
            jumpData = jumpData.replaceFirst("uid=\\{uid\\}", "uid=" + NewsSDK.getMid());
        }
        return jumpData;
    }
}
