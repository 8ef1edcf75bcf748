/*
 * Downloads a URL to a target file by starting a DownloadTask. All tasks share one pooled HTTP
 * client, one synchronized context and a static pool of three worker threads. The constructor sets
 * timeouts, pool limits, the http and https schemes and a retry handler. It also installs two
 * interceptors: one requests gzip and adds the extra headers, and the other wraps gzip responses
 * so their content is decompressed on read. download only builds a GET request, and the task
 * performs the transfer and calls the callback.
 */
package com.calbevex.common.download.http;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public final class HttpDownloader {
	/**
	 * Passed to every task this downloader creates.
	 */
	private String charset = "utf-8";
	private Context context;

	/**
	 * The per-route limit, timeout, retry count and pool size are shared by all instances.
	 */
	private static int maxConnectionsPerRoute = 10;
	private static int timeoutMillis = 10000;
	private static int maxRetries = 5;
	private static int threadPoolSize = 3;

	/**
	 * Names the threads "DownloadWorker #1", "#2" and so on, with priority one below normal.
	 */
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "DownloadWorker #"
					+ threadCounter.getAndIncrement());
			t.setPriority(Thread.NORM_PRIORITY - 1);
			return t;
		}
	};

	/**
	 * Static, so every HttpDownloader shares three threads, and at most three downloads run at
	 * once on it.
	 */
	private static final Executor executor = Executors.newFixedThreadPool(
			threadPoolSize, threadFactory);

	private final DefaultHttpClient httpClient;
	/** 缓存 HttpContext **/
	private final HttpContext httpContext;
	private final Map<String, String> headers;

	public HttpDownloader(Context cx) {
		this.context = cx;

		BasicHttpParams params = new BasicHttpParams();
		// This value bounds the wait for a pooled connection. The socket and connect timeouts are
		// set separately below.
		ConnManagerParams.setTimeout(params, timeoutMillis);
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(maxConnectionsPerRoute));
		ConnManagerParams.setMaxTotalConnections(params, 10);

		HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = new DefaultHttpClient(manager, params);
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context) {
				// Gzip is requested only when the request has no Accept-Encoding header of its
				// own.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}
				// The map is read when a request runs, after the constructor has assigned it.
				for (String header : HttpDownloader.this.headers.keySet()) {
					request.addHeader(header, HttpDownloader.this.headers.get(header));
				}
			}
		});

		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(HttpResponse response, HttpContext context) {
				final HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}
				final Header encoding = entity.getContentEncoding();
				if (encoding != null) {
					for (HeaderElement element : encoding.getElements()) {
						// Only a gzip encoding is replaced. Other encodings pass through
						// unchanged.
						if (element.getName().equalsIgnoreCase("gzip")) {
							response.setEntity(new GzipEntity(response
									.getEntity()));
							return;
						}
					}
				}
			}
		});

		httpClient.setHttpRequestRetryHandler(new RetryHandler(maxRetries));
		headers = new HashMap<String, String>();

	}

	public DownloadTask<File> download(String url, String target,
			DownloadCallback<File> callback) {
		HttpRequestBase request = new HttpGet(url);
		DownloadTask<File> task = new DownloadTask<File>(httpClient,
				this.httpContext, callback, charset, context);
		try {
			// GINGERBREAD_MR1 is API level 10. Above it, tasks run on the shared pool; otherwise
			// execute is used.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				task.executeOnExecutor(executor, request, target, true);
			} else {
				task.execute(request, target, true);
			}
		} catch (Exception e) {
			// A start failure is printed, and the task is still returned and registered by the
			// caller.
			e.printStackTrace();

		}
		return task;
	}

	/** GzipEntity **/
	private static final class GzipEntity extends HttpEntityWrapper {
		/**
		 * Each call opens a new decompressing stream over the wrapped content.
		 */
		@Override
		public InputStream getContent() {
			try {
				return new GZIPInputStream(wrappedEntity.getContent());
			} catch (IOException e) {
				throw sneakyRaise(e);
			}
		}

		@Override
		public long getContentLength() {
			// The decompressed size is unknown, so the compressed Content-Length cannot be
			// reported.
			return -1;
		}

		public GzipEntity(HttpEntity entity) {
			super(entity);
		}

		/**
		 * The cast to an erased type parameter rethrows a checked IOException without declaring
		 * it. The return type exists only so callers can write throw, and the method never
		 * returns.
		 */
		private static <T extends Throwable> RuntimeException sneakyRaise(
				Throwable t) throws T {
			throw (T) t;
		}

	}
}
