/*
 * Sends one fire-and-forget HTTP GET to the URL built by the UrlBuilder. start() submits the work
 * to the executor inherited from BaseTask and keeps the resulting Future in future. On the worker
 * thread the job executes the request, drains any response body and swallows every exception.
 */
package com.qihoo360.newssdk.net.task;

import android.content.Context;

import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.stats.task.BaseTask;
import com.qihoo360.newssdk.util.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class GetRequestTask extends BaseTask {

    private final Context appContext;
    private final UrlBuilder request;

    public GetRequestTask(Context context, UrlBuilder request) {
        appContext = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public final void start() {
        future = executor.submit(new Runnable() {
            @Override
            public final void run() {
                // A new client is created for each run, so the finally block can shut down its
                // connection manager without touching any other task.
                HttpClient client = new DefaultHttpClient();
                try {
                    // buildUrl runs on the worker thread inside the try, so an error while
                    // building the URL is swallowed like a network error.
                    final String uri = request.buildUrl();
                    if (DEBUG) {
                        LogUtils.printInChunks("fetchuri:", uri);
                    }

                    HttpGet post = new HttpGet(uri);
                    HttpParams params = new BasicHttpParams();
                    // Only the connect timeout is set, at 15000 ms (15 s).
                    HttpConnectionParams.setConnectionTimeout(params, 15000);
                    post.setParams(params);

                    HttpResponse response = client.execute(post);

                    int responseCode = response.getStatusLine().getStatusCode();
                    // Consuming the entity releases its content stream; a response without a body
                    // skips this step.
                    if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }

                } catch (Exception e) {
                    // ignore
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        });
    }

}
