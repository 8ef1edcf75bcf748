/*
 * Builds the query fragments that tag user actions for the news request URLs. Most helpers return
 * a piece that starts with "&ext=" and can be appended to an existing query. The values are
 * URL-encoded as UTF-8. joinEncodedParams is the exception: it returns only the encoded text, with
 * no "&ext=" prefix. The helpers keep no state.
 */
package com.qihoo360.newssdk.url.query;

import com.qihoo360.newssdk.channel2.UserChannelInfo;
import com.qihoo360.newssdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class UrlParams {

    public static String detailParams() {
        String params = "&where=p_detail";
        params += "&s=p";
        params += "&ext=native";
        params += "&channel=relate";
        return params;
    }

    public static String positionParam(int position) {
        return "&ext=" + "position_" + position;
    }

    /**
     * Needs more than two pieces from StringUtils.split. Only the second piece (index 1) is
     * encoded, and the rest are dropped. With two or fewer pieces, or on an encoding error, it
     * returns null.
     */
    public static String extParamFromPipe(String s) {
        List splits = StringUtils.split(s, "|");
        if (splits.size() > 2) {
            try {
                return "&ext=" + URLEncoder.encode((String) splits.get(1), "utf8");
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static String joinEncodedParams(List<String> params) {
        if (params != null) {
            String joined = "";
            for (String item : params) {
                // Every item gets a trailing "|". For example, ["a","b"] becomes "a|b|", which
                // encodes to "a%7Cb%7C".
                joined += item + "|";
            }
            try {
                return URLEncoder.encode(joined, "utf8");
            } catch (Exception e) {
            }
        }
        // Returns null when the list is null or when encoding fails.
        return null;
    }

    public static String chooseParam(String name) {
        String param = "";
        try {
            param = "&ext=" + URLEncoder.encode(name, "utf8") + "_choose";
        } catch (UnsupportedEncodingException e) {
        }
        // Returns an empty string, not null, if encoding fails.
        return param;
    }

    public static String chooseItemParams(List<UserChannelInfo> infos) {
        String ext = "";
        // The list must not be null. Each state gets a trailing "|", the same way as in
        // joinEncodedParams.
        for (UserChannelInfo info : infos) {
            ext += info.state + "|";
        }
        try {
            ext = "&ext=" + URLEncoder.encode(ext, "utf8");
        } catch (Exception e) {
            // On failure the key stays, with an empty value.
            ext = "&ext=";
        }
        return ext;
    }

    public static String cancelParam(String name) {
        String param = "";
        try {
            param = "&ext=" + URLEncoder.encode(name, "utf8") + "_cancel";
        } catch (UnsupportedEncodingException e) {
        }
        return param;
    }
}
