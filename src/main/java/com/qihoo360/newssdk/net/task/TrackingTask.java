/*
 * Sends ad tracking events for a WifiExtensionUrl, choosing the path by eventType. start() submits
 * one job to the inherited executor. An eventType of pv posts an impression record covering every
 * ad in the request, click sends a GET for the first ad only, and any other value does nothing.
 * Both paths build their parameters from NewsSDK values and the ad extensions, use a fresh
 * HttpClient with a 15 s connect timeout, ignore the status and swallow every exception.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.net.url.WifiExtensionUrl;
import com.qihoo360.newssdk.stats.task.BaseTask;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackingTask extends BaseTask {


    private final Context appContext;
    private final UrlBuilder request;
    private final String eventType;

    public TrackingTask(Context context, UrlBuilder request, String eventType) {
        appContext = context.getApplicationContext();
        this.request = request;
        this.eventType = eventType;
    }


    @Override
    public final void start() {
        future = executor.submit(new Runnable() {
            @Override
            public final void run() {
                // The comparison is case-sensitive, so values such as PV or Click match neither
                // branch.
                if (eventType.equals("pv")) {
                    pvTracking();
                } else if (eventType.equals("click")) {
                    clkTracking();
                }
            }
        });
    }

    /**
     * Reports a click on the first ad only, with pos and adindex fixed. st is the time the ads
     * were requested, while ct and ut are each read from the clock separately, so they can differ
     * by a millisecond.
     */
    private void clkTracking() {
        final WifiExtensionUrl requestExt = (WifiExtensionUrl) request;

        int index = 0;
        final AppAd ad = requestExt.ads.get(index);
        String uri = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("m2", NewsSDK.getMid()));
        params.add(new BasicNameValuePair("pos", "1"));
        params.add(new BasicNameValuePair("st", "" + requestExt.adInfo.requestTime));
        params.add(new BasicNameValuePair("ct", "" + String.valueOf(System.currentTimeMillis())));
        params.add(new BasicNameValuePair("ut", "" + String.valueOf(System.currentTimeMillis())));
        params.add(new BasicNameValuePair("adindex", String.valueOf(0)));

        // formType 1 maps to type 2; every other form type, including 0, maps to type 1.
        if (ad.formType == 1) {
            params.add(new BasicNameValuePair("type", "2"));
        } else {
            params.add(new BasicNameValuePair("type", "1"));
        }

        params.add(new BasicNameValuePair("asin", WifiExtensionUrl.parseAsins(ad.extension)));

        if (!params.isEmpty()) {
            // The parameters are UTF-8 form-encoded into the query string of the click endpoint.
            uri = "http://ads.example/b/click?" + URLEncodedUtils.format(params, "UTF-8");
        }

        if (uri != null) {
            HttpClient client = new DefaultHttpClient();
            try {

                // Like the pv request, a connect timeout is set here.
                HttpGet post = new HttpGet(uri);
                HttpParams extParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(extParams, 15000);
                post.setParams(extParams);
                HttpResponse response = client.execute(post);
                int responseCode = response.getStatusLine().getStatusCode();

            } catch (Exception e) {
                // ignore
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Reports impressions for all ads in one form-encoded POST. Unlike the click path, st here is
     * the send time rather than the request time.
     */
    private void pvTracking() {

        final WifiExtensionUrl requestExt = (WifiExtensionUrl) request;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("st", String.valueOf(System.currentTimeMillis())));
        params.add(new BasicNameValuePair("m2", NewsSDK.getMid()));
        params.add(new BasicNameValuePair("pos", "1"));
        JSONArray extension = new JSONArray();
        // Each ad adds one object holding its index and asin, both as strings. Two ads give a
        // two-element JSON array sent as the single asin parameter.
        for (int i = 0; i < requestExt.ads.size(); i++) {
            AppAd ad = requestExt.ads.get(i);
            JSONObject adLog = new JSONObject();
            JsonUtils.putString(adLog, "index", String.valueOf(WifiExtensionUrl.parseIndex(ad.extension)));
            JsonUtils.putString(adLog, "asin", WifiExtensionUrl.parseAsins(ad.extension));
            extension.put(adLog);
        }

        // With no ads, the parameter list is replaced by an empty immutable list, which skips the
        // whole POST below.
        if (extension.length() == 0) {
            params = Collections.emptyList();
        } else {
            params.add(new BasicNameValuePair("asin", extension.toString()));
        }
        if (!params.isEmpty()) {
            if (DEBUG) {
                LogUtils.printInChunks("report wifidjpv: request=", params.toString());
            }
            HttpClient client = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost("http://ads.example/b/pv");
                // The parameters travel in the body as UTF-8 application/x-www-form-urlencoded,
                // not in the URL.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpParams extParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(extParams, 15000);
                httpPost.setParams(extParams);
                HttpResponse response = client.execute(httpPost);

                int responseCode = response.getStatusLine().getStatusCode();

            } catch (Exception e) {
                // ignore
            } finally {
                // Shutting down this call's own connection manager releases its connections
                // whether or not the request succeeded.
                client.getConnectionManager().shutdown();
            }
        }
    }

}
