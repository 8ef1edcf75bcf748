/*
 * Sends a POST to a request URL on the large task pool and returns the response body as text to a
 * callback. It follows the same read path as the GET fetcher: gzip or deflate decoding chosen from
 * Content-Encoding, line-by-line UTF-8 reading, and an outcome type that separates a full read, a
 * connect timeout and any other Exception. It uses shorter timeouts than the GET fetcher, records
 * nothing with StatsRecorder and passes no Context to the callback.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;

import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.stats.task.LargePoolBaseTask;
import com.qihoo360.newssdk.stats.task.StatsRecorder;
import com.qihoo360.newssdk.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpPostFetcher extends LargePoolBaseTask {
    private final RequestUrl request;
    private final Context appContext;
    private final PostFetchCallback callback;

    public HttpPostFetcher(Context appContext, RequestUrl model, PostFetchCallback callback) {
        this.appContext = appContext.getApplicationContext();
        this.request = model;
        this.callback = callback;
    }

    /**
     * state is TYPE_FIRST after a full read, TYPE_THIRD on a connect timeout and TYPE_SECOND
     * otherwise; data is null in both failure cases.
     */
    public interface PostFetchCallback {
        public void onFetched(long fetchStart, long fetchEnd, RequestUrl url, String data, int state);
    }

    @Override
    public void execute() {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                String result = null;
                InputStream inputStream = null;
                InputStream zinputStream = null;
                long start = System.currentTimeMillis();
                int pingstyle = 0;
                try {
                    // The whole target comes from the request's URL; no entity is attached, so the
                    // POST carries no body.
                    String uri = request.getUrl();
                    if (DEBUG) {
                        LogUtils.printInChunks("fetchuri:", uri);
                    }
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(uri);
                    HttpParams httpParams = new BasicHttpParams();
                    // A 5-second connect and a 6-second read timeout, against the 15 seconds the
                    // GET fetcher uses for both.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                    HttpConnectionParams.setSoTimeout(httpParams, 6000);

                    post.setParams(httpParams);
                    post.addHeader("Accept-Encoding", "gzip,deflate");
                    HttpResponse resp = client.execute(post);
                    inputStream = resp.getEntity().getContent();
                    // 判断数据是否被压缩过
                    boolean isGzip = false, isDeflate = false;
                    Header[] headers = resp.getHeaders("Content-Encoding");
                    if (headers != null) {
                        // The first header whose full value equals gzip or deflate, ignoring case,
                        // picks the decoder; any other value leaves the body undecoded.
                        for (Header header : headers) {
                            if (header != null && "gzip".equalsIgnoreCase(header.getValue())) {
                                isGzip = true;
                                break;
                            }
                            if (header != null && "deflate".equalsIgnoreCase(header.getValue())) {
                                isDeflate = true;
                                break;
                            }
                        }
                    }
                    if (isGzip) {
                        zinputStream = new GZIPInputStream(inputStream);
                    } else if (isDeflate) {
                        zinputStream = new InflaterInputStream(inputStream);
                    } else {
                        zinputStream = inputStream;
                    }
                    // Line terminators are lost in readLine, so the result is the body's lines
                    // joined with nothing between them.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zinputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    result = sb.toString();
                    if (DEBUG) {
                        LogUtils.printInChunks("fetchresponse:", result);
                    }
                    pingstyle = StatsRecorder.RequestStat.TYPE_FIRST;
                    // The status code is read but not kept; a response with an error status but a
                    // readable body still ends as TYPE_FIRST.
                    resp.getStatusLine().getStatusCode();
                } catch (Exception e) {
                    // Only a connect timeout gets TYPE_THIRD; a read timeout or decoding error
                    // falls to TYPE_SECOND.
                    if (e instanceof ConnectTimeoutException) {
                        pingstyle = StatsRecorder.RequestStat.TYPE_THIRD;
                    } else {
                        pingstyle = StatsRecorder.RequestStat.TYPE_SECOND;
                    }
                } finally {
                    // The decoding stream closes first; when it is the raw stream itself, the
                    // repeated close is wrapped in its own catch.
                    try {
                        if (zinputStream != null) {
                            zinputStream.close();
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Throwable t) {
                    }
                }

                // The end time is taken after the streams are closed, so the reported span
                // includes cleanup.
                long now = System.currentTimeMillis();
                if (callback != null) {
                    callback.onFetched(start, now, request, result, pingstyle);
                }
            }
        });
    }
}
