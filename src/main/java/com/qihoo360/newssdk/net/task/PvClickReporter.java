/*
 * Sends a pv or click report built from an AsinReportUrl on the task executor and discards the
 * response. A pv report posts the pv parameters as a UTF-8 form body, while a click report puts
 * the click parameters into the query string of a GET. Any other report type sends nothing, and
 * each request's exceptions are swallowed while its client is shut down in a finally block.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;

import com.qihoo360.newssdk.stats.task.BaseTask;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.net.url.AsinReportUrl;
import com.qihoo360.newssdk.util.LogUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * djpv统计
 */
public final class PvClickReporter extends BaseTask {

    /**
     * Must be an AsinReportUrl at run time; execute casts it to build the parameters.
     */
    private final UrlBuilder payloadSource;
    private final Context appContext;
    /**
     * Compared with equals inside the task, so it must not be null.
     */
    private final String reportType;

    public PvClickReporter(Context appContext, UrlBuilder model, String reportType) {
        this.appContext = appContext.getApplicationContext();
        this.payloadSource = model;
        this.reportType = reportType;
    }

    @Override
    public void execute() {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                List<? extends NameValuePair> params = null;
                // pv: the parameters travel in the request body.
                if (reportType.equals("pv")) {
                    params = ((AsinReportUrl) payloadSource).buildAsinParams();
                    // An empty parameter list skips the request, and no client is created.
                    if (!params.isEmpty()) {
                        if (DEBUG) {
                            LogUtils.printInChunks("report djpv: request=", params.toString());
                        }
                        HttpClient client = new DefaultHttpClient();
                        try {
                            HttpPost post = new HttpPost("http://report.example/b/pv");
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                            post.setEntity(entity);
                            HttpParams httpParams = new BasicHttpParams();
                            // Only a 15-second connect timeout is set; the status code is read and
                            // dropped.
                            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
                            post.setParams(httpParams);
                            HttpResponse response = client.execute(post);
                            response.getStatusLine().getStatusCode();
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                } else if (reportType.equals("click")) {
                    // click: the same kind of pairs travel in the URL instead of the body.
                    params = ((AsinReportUrl) payloadSource).buildClickParams();
                    if (!params.isEmpty()) {
                        String url = "http://report.example/b/click?";
                        // format encodes each pair and joins them with "&" after the "?" already
                        // in the base URL; for example, pairs a=1 and b="x y" give a=1&b=x+y.
                        url += URLEncodedUtils.format(params, "UTF-8");
                        HttpClient client = new DefaultHttpClient();
                        try {
                            HttpGet get = new HttpGet(url);
                            HttpParams httpParams = new BasicHttpParams();
                            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
                            get.setParams(httpParams);
                            HttpResponse response = client.execute(get);
                            response.getStatusLine().getStatusCode();
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }
            }
        });
    }

}
