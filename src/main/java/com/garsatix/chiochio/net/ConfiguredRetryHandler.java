/*
 * Retry policy for the configured HTTP client: the library decides whether a failed request may be
 * retried, and each approved retry is delayed by two seconds on the calling thread.
 */
package com.garsatix.chiochio.net;

import com.garsatix.chiochio.util.LiveLog;

import java.io.IOException;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

class ConfiguredRetryHandler extends DefaultHttpRequestRetryHandler {
	final HttpClientWrapper.ConfiguredHttpClient owner;

	ConfiguredRetryHandler(HttpClientWrapper.ConfiguredHttpClient owner, int retryCount,
			boolean requestSentRetryEnabled) {
		super(retryCount, requestSentRetryEnabled);
		this.owner = owner;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		boolean retry = super.retryRequest(exception, executionCount, context);
		if (retry) {
			try {
				// An interrupt only cuts this pause short; the retry still goes ahead.
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
			}
		} else {
			LiveLog.debug("HTTP retry-handler", "Won't retry");
		}
		return retry;
	}
}
