package com.amazon.mas.client.http.retry;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.BasicHttpClient;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.IOException;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Retry policy driven by HttpContext attributes. The retry limit and the per-attempt delays come
 * from the BasicHttpClient context keys, and the backoff sleep blocks the calling thread before a
 * retry goes ahead.
 */
public class BackoffRetryHandler implements HttpRequestRetryHandler{
	private static final Logger LOG = Logger.getLogger(BackoffRetryHandler.class);

	/**
	 * @see org.apache.http.client.HttpRequestRetryHandler#retryRequest(java.io.IOException, int, org.apache.http.protocol.HttpContext)
	 */
	@Override
	public final boolean retryRequest(IOException err, int executionCount, HttpContext context) {
		ProfilerScope mainScope = Profiler.methodScopeStart(BackoffRetryHandler.class, "retryRequest");
		if (context == null) { throw new IllegalArgumentException("Context parameter may not be null"); }

		// Uses the larger of the stored and passed counts so the count never moves backwards for
		// one context. For example, a stored 3 and a passed 1 give 3.
		int count = Math.max(ExecutionCounter.getCount(context), executionCount);
		ExecutionCounter.setCount(context, count);

		LOG.i("Got a retry request");
		if (LOG.isDebugEnabled()) {
			LOG.d("Exception: " + err);
			LOG.d("Count: " + count);
		}

		// The backoff sleep runs inside this call, so the caller's thread waits for the whole
		// delay before the retry starts.
		boolean retry = shouldRetry(err, count, context);
		if (retry) {
			long backoff = getBackoffForRetry(count, context);
			try {
				LOG.i("Backing off for: " + backoff);
				Thread.sleep(backoff);
			} catch (InterruptedException ex) {
				// An interrupt during backoff cancels the retry instead of propagating to the
				// caller.
				LOG.w("Retry manager interrupted, not retrying any further.");
				retry = false;
			}
		}

		LOG.i("Retrying request? " + retry);
		Profiler.scopeEnd(mainScope);
		return retry;
	}

	/**
	 * Determines whether the method should be retried. Checks if max retries is exceeded
	 * and verifies the exception to determine if it is safe to retry.
	 *
	 * @param err
	 *            The exception during the last execution.
	 * @param count
	 *            The current execution count
	 * @param context
	 *            the context for the request execution
	 * @return true if the method should be retried, false otherwise.
	 */
	protected boolean shouldRetry(IOException err, int count, HttpContext context) {
		boolean retry = false;

		// Check number of retries
		int retries = getRetries(context);
		// count is the attempt number. With retries = 3, failures on attempts 1 to 3 may be
		// retried and a failure on attempt 4 stops.
		if (count > retries) {
			LOG.i("Not retrying exceeded attempts");
			return retry;
		}


		// Dont retry SSL errors
		if (err instanceof SSLHandshakeException) {
			LOG.i("Not retrying SSL error");
			return retry;
		}

		// Dont retry aborted requests
		HttpRequest request = getRequest(context);
		// isRequestAborted looks through a RequestWrapper, so a cancel on the caller's own request
		// object is honoured here.
		if (isRequestAborted(request)) {
			LOG.i("Not retrying aborted request");
			return retry;
		}

		/*
		 * Retry a request if we have no response if HttpClient has no response,
		 * then one of the following has occurred; 1. Socket timeout 2. Socket
		 * connect timeout 3. Connection dropped by server 4. Cumulative the
		 * network is flaky Hence, its a good idea to retry. Be aware that if
		 * the call is not idempotent, it can result in duplicate requests being
		 * sent to the server.
		 */
		HttpResponse response = getResponse(context);
		// A missing response or status line falls through to a retry. Only a recorded 4xx status
		// blocks it, so 5xx and other codes are retried.
		if (response != null) {
			StatusLine statusLine = response.getStatusLine();
			if (statusLine != null) {
				int statusCode = statusLine.getStatusCode();
				if (statusCode >= 400 && statusCode <= 499) {
					// 4xx I don't know what they're complaining about, but its something
					// that wont be fixed on my end, so don't retry
					LOG.i("Not retrying client error: " + statusCode);
					return retry;
				}
			}
		}

		retry = true;

		return retry;
	}

	protected HttpResponse getResponse(HttpContext context) {
		return (HttpResponse) context.getAttribute(ExecutionContext.HTTP_RESPONSE);
	}

	/**
	 * Maps the count to a zero-based list index: count 1 uses entry 0 and count 2 uses entry 1. A
	 * count past the end of the list gets 0 ms, while a missing list throws.
	 */
	protected long getBackoffForRetry(int count, HttpContext context) {
		int i = count - 1; // the first retry is actually the 2nd attempt ...
		@SuppressWarnings("unchecked")
		ArrayList<Long> backoffList = (ArrayList<Long>) context
				.getAttribute(BasicHttpClient.HTTP_CONTEXT_BACKOFF);

		long backoff = 0;
		if (backoffList != null) {
			if (i < backoffList.size()) {
				backoff = backoffList.get(i);
			}
		} else {
			throw new IllegalStateException("Backoff list must be provided in HttpContext");
		}

		return backoff;
	}

	/**
	 * Gets the number of retries to be attempted before the method will stop
	 * trying
	 * 
	 * @param context
	 *            the context for the request
	 * 
	 * @return The number of retries to try before trying in failing.
	 */
	protected int getRetries(HttpContext context) {
		// Expects an Integer stored under HTTP_CONTEXT_RETRIES. Any other type fails the cast.
		return (Integer) context.getAttribute(BasicHttpClient.HTTP_CONTEXT_RETRIES);
	}

	protected HttpRequest getRequest(HttpContext context) {
		return (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
	}

	protected boolean isRequestAborted(HttpRequest request) {
		HttpRequest req = request;
		if (request instanceof RequestWrapper) { // does not forward request to original until now
			req = ((RequestWrapper) request).getOriginal();
		}

		// Only an HttpUriRequest carries an abort flag, so every other request type counts as not
		// aborted.
		return (req instanceof HttpUriRequest && ((HttpUriRequest) req).isAborted());
	}
}
