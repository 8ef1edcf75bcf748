/*
 * Performs a GET for a request URL on the large task pool, reads the whole body as UTF-8 text,
 * records timing and outcome with StatsRecorder and passes the result to a callback. The body is
 * decoded through gzip or deflate streams when the Content-Encoding header says so. Whether the
 * request succeeds or throws an Exception, the same tail records elapsed time, status code and an
 * outcome type, then hands the callback the text or null and that type. An optional cookie, set
 * through the second constructor, is sent as a Cookie header.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;
import android.text.TextUtils;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpGetFetcher extends LargePoolBaseTask {
    private final RequestUrl request;
    private final Context appContext;
    private final FetchCallback callback;
    /**
     * Set only by the four-argument constructor; null or empty means no Cookie header is sent.
     */
    private String cookie;

    public HttpGetFetcher(Context appContext, RequestUrl model, FetchCallback callback) {
        this.appContext = appContext.getApplicationContext();
        this.request = model;
        this.callback = callback;
    }

    public HttpGetFetcher(Context appContext, RequestUrl model, String cookie, FetchCallback callback) {
        this.appContext = appContext.getApplicationContext();
        this.request = model;
        this.callback = callback;
        this.cookie = cookie;
    }

    /**
     * The last argument carries the StatsRecorder outcome type: TYPE_FIRST after a full read,
     * TYPE_THIRD on a connect timeout, TYPE_SECOND on any other Exception, with data null in both
     * failure cases.
     */
    public interface FetchCallback {
        public void onFetched(Context context, long fetchStart, long fetchEnd, RequestUrl url, String data,
                              int firstheard);
    }

    @Override
    public void execute() {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Stays 0 unless the body was read completely, so failures are recorded with
                // status 0.
                int statusCode = 0;
                String result = null;
                InputStream in = null, zin = null;
                long start = System.currentTimeMillis();
                int pingstyle = 0;
                try {
                    String uri = request.getUrl();
                    if (DEBUG) {
                        LogUtils.printInChunks("fetchuri:", uri);
                    }
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(uri);
                    HttpParams httpParams = new BasicHttpParams();
                    // Both the connect and the read timeout are 15 seconds.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
                    HttpConnectionParams.setSoTimeout(httpParams, 15000);
                    get.setParams(httpParams);
                    // Compressed responses are accepted here and unwrapped below according to
                    // Content-Encoding.
                    get.addHeader("Accept-Encoding", "gzip,deflate");
                    if (!TextUtils.isEmpty(cookie)) {
                        get.addHeader("Cookie", cookie);
                    }
                    HttpResponse resp = client.execute(get);
                    in = resp.getEntity().getContent();
                    // 判断数据是否被压缩过
                    boolean isGzip = false, isDeflate = false;
                    Header[] headers = resp.getHeaders("Content-Encoding");
                    if (headers != null) {
                        // The first header whose whole value is gzip or deflate, ignoring case,
                        // decides; a combined value such as "gzip, deflate" matches neither and
                        // the body is read as is.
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
                        zin = new GZIPInputStream(in);
                    } else if (isDeflate) {
                        zin = new InflaterInputStream(in);
                    } else {
                        zin = in;
                    }
                    // readLine drops line terminators, so a multi-line body arrives as one string
                    // with its line breaks removed; the 8 only sets the reader's buffer size in
                    // characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zin, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    result = sb.toString();
                    if (DEBUG) {
                        LogUtils.printInChunks("fetchresponse:", result);
                    }
                    // Reached only after the whole body is read; any HTTP status, error codes
                    // included, counts as TYPE_FIRST with the body as data.
                    pingstyle = StatsRecorder.RequestStat.TYPE_FIRST;
                    statusCode = resp.getStatusLine().getStatusCode();
                } catch (Exception e) {
                    // A connect timeout is told apart from every other Exception, including read
                    // timeouts and decoding errors.
                    if (e instanceof ConnectTimeoutException) {
                        pingstyle = StatsRecorder.RequestStat.TYPE_THIRD;
                    } else {
                        pingstyle = StatsRecorder.RequestStat.TYPE_SECOND;
                    }
                } finally {
                    // The decoding stream is closed before the raw stream; when no decoding was
                    // needed both names refer to the same stream, and each close sits in its own
                    // catch.
                    try {
                        if (zin != null) {
                            zin.close();
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Throwable e) {
                    }
                }
                long now = System.currentTimeMillis();
                // Recorded on every run that reaches here, success or failure, before the callback
                // runs.
                StatsRecorder.addRecord(now - start, statusCode, pingstyle);
                if (callback != null) {
                    callback.onFetched(appContext, start, now, request, result, pingstyle);
                }
            }
        });
    }

}
