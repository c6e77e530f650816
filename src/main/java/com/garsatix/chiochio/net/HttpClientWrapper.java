/*
 * Builds an Apache HTTP client with short timeouts, no redirect following and a retry policy, and
 * exposes it through the HttpClient interface by forwarding every call to a private
 * ConfiguredHttpClient. createClient is the only way in: it prepares the parameters and connection
 * manager, and the private constructor wraps them. The pooling connection manager is built for use
 * from several threads, so one instance can serve concurrent requests, while the nested client
 * installs the retry handler and a trimmed request context.
 */
package com.garsatix.chiochio.net;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Convenience methods for initializing {@link HttpClient} in a reasonable configuration.
 */

public final class HttpClientWrapper implements HttpClient {
	/**
	 * Receives every call; the wrapper adds no behaviour of its own.
	 */
	private final HttpClient client;

	public static HttpClientWrapper createClient(String userAgent) {
		HttpParams params = new BasicHttpParams();

		// Turning off the stale check avoids a probe before each reuse of a pooled connection; a
		// dead one then fails with an IOException that the retry handler can retry.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Both timeouts are 3000 ms: connecting and each blocking read give up after three
		// seconds.
		HttpConnectionParams.setConnectionTimeout(params, 3 * 1000);
		HttpConnectionParams.setSoTimeout(params, 3 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Don't handle redirects -- return them to the caller.
		HttpClientParams.setRedirecting(params, false);
		// Sets GBK as the default charset for message content.
		HttpProtocolParams.setContentCharset(params, "GBK");

		// A null userAgent keeps the library default.
		if (userAgent != null) {
			HttpProtocolParams.setUserAgent(params, userAgent);
		}

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// ThreadSafeClientConnManager pools connections so the client can be used from several
		// threads at once.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		return new HttpClientWrapper(manager, params);
	}

	private HttpClientWrapper(ClientConnectionManager manager, HttpParams params) {
		client = new ConfiguredHttpClient(manager, params);
	}

	public HttpParams getParams() {
		return client.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return client.getConnectionManager();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return client.execute(request, context);
	}

	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		return client.execute(target, request);
	}

	public HttpResponse execute(HttpHost target, HttpRequest request,
			HttpContext context) throws IOException {
		return client.execute(target, request, context);
	}

	public Object execute(HttpUriRequest request, ResponseHandler handler) throws IOException {
		return client.execute(request, handler);
	}

	public Object execute(HttpUriRequest request, ResponseHandler handler,
			HttpContext context) throws IOException {
		return client.execute(request, handler, context);
	}

	public Object execute(HttpHost target, HttpRequest request,
			ResponseHandler responseHandler) throws IOException {
		return client.execute(target, request, responseHandler);
	}

	public Object execute(HttpHost target, HttpRequest request,
			ResponseHandler responseHandler, HttpContext context) throws IOException {
		return client.execute(target, request, responseHandler, context);
	}

	/**
	 * DefaultHttpClient with the retry handler installed at construction: up to 5 retries, and
	 * none once the request has been fully sent.
	 */
	static class ConfiguredHttpClient extends DefaultHttpClient {
		private ConfiguredHttpClient(ClientConnectionManager manager,
				HttpParams params) {
			super(manager, params);
			setHttpRequestRetryHandler(new ConfiguredRetryHandler(this, 5, false));
		}

		/**
		 * Fills the context with the client's own auth schemes, cookie specs and credentials
		 * provider; unlike the default context, it carries no cookie store attribute.
		 */
		@Override
		protected HttpContext createHttpContext() {
			HttpContext context = new BasicHttpContext();
			context.setAttribute(ClientContext.AUTHSCHEME_REGISTRY,
					getAuthSchemes());
			context.setAttribute(ClientContext.COOKIESPEC_REGISTRY,
					getCookieSpecs());
			context.setAttribute(ClientContext.CREDS_PROVIDER,
					getCredentialsProvider());
			return context;
		}
	}
}
