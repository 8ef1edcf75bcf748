package com.calbevex.common.download.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs one download: params are the request, the target file path and whether to resume a partial file.
 * Reports to the callback on the main thread: start, progress (total, current, percent), success with the
 * file, or failure with the error and the HTTP status.
 */
public class DownloadTask<T> extends AsyncTask<Object, Long, Object> {

	private final AbstractHttpClient client;
	private final HttpContext httpContext;
	private final DownloadCallback<T> callback;
	private int responseCode;
	private String responseMsg;

	public DownloadTask(AbstractHttpClient client, HttpContext httpContext, DownloadCallback<T> callback,
			String charset, Context context) {
		this.client = client;
		this.httpContext = httpContext;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpRequestBase request = (HttpRequestBase) params[0];
		File target = new File((String) params[1]);
		boolean resume = params.length > 2 && Boolean.TRUE.equals(params[2]);
		long existing = resume && target.exists() ? target.length() : 0;
		if (existing > 0) {
			request.addHeader("Range", "bytes=" + existing + "-");
		}
		try {
			HttpResponse response = client.execute(request, httpContext);
			responseCode = response.getStatusLine().getStatusCode();
			responseMsg = response.getStatusLine().getReasonPhrase();
			if (responseCode != 200 && responseCode != 206) {
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				return new Exception("HTTP " + responseCode);
			}
			boolean append = responseCode == 206;
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			long current = append ? existing : 0;
			long total = length < 0 ? -1 : current + length;
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					if (isCancelled()) {
						return new Exception("cancelled");
					}
					out.write(buffer, 0, read);
					current += read;
					publishProgress(total, current);
				}
			} finally {
				out.close();
				in.close();
			}
			return target;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (callback != null && values[0] > 0) {
			callback.onProgress(values[0], values[1], (int) (values[1] * 100 / values[0]));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (callback == null) {
			return;
		}
		if (result instanceof Throwable) {
			callback.onFailure((Throwable) result, responseCode, responseMsg);
		} else {
			callback.onSuccess((T) result);
		}
	}
}
