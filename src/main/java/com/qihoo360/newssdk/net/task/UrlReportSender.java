/*
 * Delivers tracking pings for the ads carried by a ShowReportUrl. The report type string is mapped
 * to a numeric event type, and for each ad sendUrls fires a GET at every notify URL of each track
 * with that type, one after another on a single task. Responses are ignored and an exception for
 * one URL is caught on its own, so the remaining URLs are still tried.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.ad.AdEventTrack;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.stats.task.BaseTask;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.net.url.ShowReportUrl;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class UrlReportSender extends BaseTask {

    /**
     * Must be a ShowReportUrl at run time; only its ads list is used.
     */
    private final UrlBuilder payloadSource;
    private final Context appContext;
    /**
     * One of pv, click, open, begin_download, downloaded, installed or opened; any other value
     * sends nothing, and null throws inside the task.
     */
    private final String reportType;

    public UrlReportSender(Context appContext, UrlBuilder model, String reportType) {
        this.appContext = appContext;
        this.payloadSource = model;
        this.reportType = reportType;
    }

    @Override
    public void execute() {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                List<AdItem> ads = ((ShowReportUrl) payloadSource).ads;
                // A null or empty ad list ends the task without any request.
                if (ads != null && ads.size() > 0) {
                    for (AdItem ai : ads) {
                        // The type string is mapped again for each ad: pv to 1, click to 2, open
                        // to 3, begin_download to 4, downloaded to 5, installed to 6, opened to 7.
                        if (reportType.equals("pv")) {
                            sendUrls(ai, 1);
                        } else if (reportType.equals("click")) {
                            sendUrls(ai, 2);
                        } else if (reportType.equals("open")) {
                            sendUrls(ai, 3);
                        } else if (reportType.equals("begin_download")) {
                            sendUrls(ai, 4);
                        } else if (reportType.equals("downloaded")) {
                            sendUrls(ai, 5);
                        } else if (reportType.equals("installed")) {
                            sendUrls(ai, 6);
                        } else if (reportType.equals("opened")) {
                            sendUrls(ai, 7);
                        }
                    }
                }

            }
        });
    }

    /**
     * Sends sequential GETs to each non-empty notify URL on every track of this ad whose eventType
     * equals type; tracks of other types and null entries are skipped. Example: with type 2, an ad
     * with tracks {1:[u1]} and {2:[u2,u3]} hits u2 and then u3.
     */
    private void sendUrls(AdItem ai, int type) {
        if (ai != null) {
            if (ai.eventTracks != null && ai.eventTracks.size() > 0) {
                for (AdEventTrack track : ai.eventTracks) {
                    if (track != null && track.eventType == type) {
                        if (track.notifyUrls != null && track.notifyUrls.size() > 0) {
                            for (String url : track.notifyUrls) {
                                if (!TextUtils.isEmpty(url)) {
                                    // Each URL gets its own client, shut down in finally so its
                                    // connections are released even when the request fails.
                                    HttpClient client = null;
                                    try {
                                        // The client sends the system http.agent property as its
                                        // User-Agent, while the request-level params below add a
                                        // 15-second connect timeout.
                                        String useragent = System.getProperty("http.agent");
                                        HttpParams mHttpParams = new BasicHttpParams();
                                        HttpProtocolParams.setUserAgent(mHttpParams, useragent);
                                        HttpGet get = new HttpGet(url);
                                        client = new DefaultHttpClient(mHttpParams);
                                        HttpParams httpParams = new BasicHttpParams();
                                        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
                                        get.setParams(httpParams);
                                        // Only the status line is touched; the response body is
                                        // not read.
                                        client.execute(get).getStatusLine().getStatusCode();
                                    } catch (Exception e) {
                                    } finally {
                                        if (client != null) {
                                            client.getConnectionManager().shutdown();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
