/*
 * Builds request URLs for the app detail, comment and score endpoints, and adds shared query
 * parameters to any URL. appendCommonParams adds the OS level, both version fields, the device and
 * subscriber ids from NewsSDK, and the default display's pixel size. The other methods join a
 * fixed host and path with caller values, which are appended without URL encoding. sdkVersion and
 * versionCode are public and mutable, so a change to either is seen by every later call.
 */
package com.qihoo360.newssdk.page.app.net;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.qihoo360.newssdk.NewsSDK;

public final class AppUrlBuilder {
    public static String sdkVersion = "2.1.202";

    public static String versionCode = "201020200";

    private static String testHost = "http://test1.appstore.example/"; // for test
    private static String releaseHost = "http://openbox.appstore.example/";

    private static String appDetailPath = "iservice/getAppDetail?s_stream_app=1&market_id=360market&webp=0&sort=1";

    /**
     * Makes sure the URL has a query part before appending. "a?" gets "os=..", "a?x=1" gets
     * "&os=..", "a" gets "?os=..", and a URL that already holds "&os=" is left as is. A null URL
     * becomes the empty string and skips the os step, so the result then starts with "&vc=".
     */
    public static String appendCommonParams(String url) {
        if (url == null) {
            url = "";
        } else if (!url.contains("&os=")) {
            if (url.endsWith("?")) {
                url += "os=" + Build.VERSION.SDK_INT;
            } else if (url.contains("?")) {
                url += "&os=" + Build.VERSION.SDK_INT;
            } else {
                url += "?os=" + Build.VERSION.SDK_INT;
            }
        }

        url += "&vc=" + versionCode + "&v=" + sdkVersion;

        // 设备ID
        url += "&m=" + NewsSDK.getImei();

        // imsi
        url += "&ch=" + NewsSDK.getImsi();

        // 屏幕尺寸
        WindowManager wm = (WindowManager) NewsSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        url += "&ppi=" + display.getWidth() + "_" + display.getHeight();

        url += "&mobilesafe=1&cpc=1";

        return url;
    }

    // 详情页
    public static String getAppDetailUrl(String pkgName) {
        return releaseHost + appDetailPath + "&pname=" + pkgName;
    }

    public static String getWeightCommentsUrl(String softwareId, String objType) {
        StringBuilder url = new StringBuilder("http://comment.appstore.example/comment/getWeightComments?");
        url.append("objid=").append(softwareId).append("&");
        url.append("objtype=").append(objType).append("&");
        url.append("count=3");
        return url.toString();
    }

    public static String getCommentsUrl(String softwareId) {
        StringBuilder url = new StringBuilder("http://comment.appstore.example/comment/getComments?");
        url.append("baike=").append(softwareId).append("&");
        url.append("level=0&");
        url.append("start=0&");
        url.append("count=3");
        return url.toString();
    }

    public static String getScoreUrl(String softwareId, String objType) {
        StringBuilder url = new StringBuilder("http://comment.appstore.example/comment/getScore?");
        url.append("objid=").append(softwareId).append("&");
        url.append("objtype=").append(objType);
        return url.toString();
    }

}
