package com.calbevex.common.download.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a failed request up to the given number of times, except when the host is unknown or the
 * request was interrupted.
 */
final class RetryHandler implements HttpRequestRetryHandler {

	private final int maxRetries;

	RetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		if (executionCount > maxRetries) {
			return false;
		}
		return !(exception instanceof UnknownHostException) && !(exception instanceof InterruptedIOException);
	}
}
