/*
 * Calls video endpoints with HTTP GET and maps their JSON replies into ResultInfo or VideoInfo. A
 * failed request or a body that cannot be parsed yields null.
 */
package com.qihoo360.newssdk.video.comment;

import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.video.model.ResultInfo;
import com.qihoo360.newssdk.video.model.VideoInfo;

import org.json.JSONObject;

public final class VideoApi {
    /**
     * Appends the do parameter without doubling "&". For example, "h?x=1" with doType 2 becomes
     * "h?x=1&do=2", while "h?x=1&" becomes "h?x=1&do=2" as well. An empty URL is passed to get
     * unchanged.
     */
    public static ResultInfo requestDoAction(String url, int doType) {
        String doUrl;
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("&")) {
                doUrl = url + "&do=" + doType;
            } else {
                doUrl = url + "do=" + doType;
            }
        } else {
            doUrl = url;
        }
        String res = HttpUtils.get(doUrl);
        ResultInfo result;
        try {
            // When get returned null or the body is not a JSON object, the catch below turns the
            // result into null.
            JSONObject jobj = new JSONObject(res);
            result = new ResultInfo();
            result.code = jobj.optInt("errno");
            result.message = jobj.optString("errmsg");
            result.count = jobj.optInt("data");
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public static VideoInfo fetchVideoInfo(String url) {
        VideoInfo videoInfo = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Any existing uid parameter is replaced with NewsSDK's mid, or appended if none
                // is present.
                String reqUrl = HttpUtils.replaceUrlParam(url, "uid", NewsSDK.getMid());
                String res = HttpUtils.get(reqUrl);
                JSONObject jobj = new JSONObject(res);
                videoInfo = VideoInfo.parse(jobj);
            } catch (Exception e) {
            }
        }
        return videoInfo;
    }
}
