/*
 * Base download listener with empty hooks that subclasses override selectively. Retrying defaults
 * to on, with a 1000 ms interval.
 */
package com.calbevex.common.download.http;

public abstract class DownloadCallback<T> {

	boolean shouldRetry = true;
	int retryIntervalMs = 1000;

	public DownloadCallback() {
	}

	public void onStart() {

	}

	public void onProgress(long count, long current, int limit) {
	}

	public void onSuccess(T response) {
	}

	public void onFailure(Throwable error, int responseCode, String responseMsg) {
	}

}
