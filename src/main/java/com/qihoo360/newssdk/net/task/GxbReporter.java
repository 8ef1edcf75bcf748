/*
 * Fires a one-off GET report for an activity item whose extension JSON carries a gxb_ex object.
 * The target URL is read from that object under pvU or clickU, then device and app details from
 * buildQueryParams are appended as query parameters. The request runs on the task executor, its
 * response is ignored, and failures while building or sending it are swallowed. hasGxbExtra tests
 * for the gxb_ex object without creating a task.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.activity.model.ActivityItem;
import com.qihoo360.newssdk.stats.task.BaseTask;
import com.qihoo360.newssdk.util.DeviceInfo;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public final class GxbReporter extends BaseTask {
    private final ActivityItem adData;
    private final Context appContext;
    /**
     * Chooses the URL key: "click" selects clickU, and anything else, including null, falls back
     * to pvU.
     */
    private final String reportType;

    public GxbReporter(Context appContext, ActivityItem adData, String reportType) {
        this.appContext = appContext;
        this.adData = adData;
        this.reportType = reportType;
    }

    /**
     * Returns the input unchanged when it is null or empty, and also when encoding throws, so
     * callers may get the raw string back.
     */
    private static String urlEncode(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (Throwable e) {
            }
        }
        return s;
    }

    /**
     * True only when extension parses as a JSON object holding a gxb_ex object; a null item, empty
     * extension, invalid JSON or a non-object gxb_ex value all give false.
     */
    public static boolean hasGxbExtra(ActivityItem m) {
        boolean re = false;
        try {
            if (!TextUtils.isEmpty(m.extension)) {
                JSONObject ext = new JSONObject(m.extension);
                JSONObject gx = ext.optJSONObject("gxb_ex");
                if (gx != null) {
                    re = true;
                }
            }
        } catch (Throwable e) {
            re = false;
        }
        return re;
    }

    @SuppressWarnings("deprecation")
    private String buildQueryParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("an=" + urlEncode(NewsSDK.getProduct()));
        int w = appContext.getResources().getDisplayMetrics().widthPixels;
        int h = appContext.getResources().getDisplayMetrics().heightPixels;
        sb.append("&dh=" + h);
        sb.append("&dw=" + w);
        sb.append("&ai=" + NewsSDK.getPkgName());
        sb.append("&av=" + NewsSDK.getVersion());
        // A failure while reading the model or either IMEI drops the remaining device fields, but
        // the string still ends with do=0.
        try {
            sb.append("&dn=" + urlEncode(android.os.Build.MODEL));
            String imei2 = DeviceInfo.getImei2(appContext);
            // dm and dim are left out entirely when their values are empty.
            if (!TextUtils.isEmpty(imei2)) {
                sb.append("&dm=" + urlEncode(imei2));
            }
            String imei = NewsSDK.getImei();
            if (!TextUtils.isEmpty(imei)) {
                sb.append("&dim=" + imei);
            }
        } catch (Throwable e) {
        }
        sb.append("&do=0");
        return sb.toString();
    }

    @Override
    public void execute() {
        future = executor.submit(new Runnable() {

            @Override
            public void run() {
                ActivityItem m = adData;
                if (m != null) {
                    // A new client per report; its connection manager is shut down in the finally
                    // block whether or not the request succeeds.
                    HttpClient client = new DefaultHttpClient();
                    String urlKey = "pvU";
                    if ("pv".equals(reportType)) {
                        urlKey = "pvU";
                    } else if ("click".equals(reportType)) {
                        urlKey = "clickU";
                    }
                    try {
                        // A null extension or a missing gxb_ex object throws here or on the next
                        // lines and ends the report silently through the catch below.
                        JSONObject ext = new JSONObject(m.extension);
                        JSONObject gx = ext.optJSONObject("gxb_ex");
                        String url = gx.optString(urlKey);
                        if (!TextUtils.isEmpty(url)) {
                            // Adds "&" unless the URL already ends with one, so the parameters
                            // join whatever the stored URL already carries.
                            if (!url.endsWith("&"))
                                url += "&";
                            url += buildQueryParams();
                            HttpGet get = new HttpGet(url);
                            HttpParams httpParams = new BasicHttpParams();
                            // Only a 15-second connect timeout is set, and the response is never
                            // read.
                            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
                            get.setParams(httpParams);
                            client.execute(get);
                        }
                    } catch (Throwable t) {
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                }
            }
        });
    }

}
