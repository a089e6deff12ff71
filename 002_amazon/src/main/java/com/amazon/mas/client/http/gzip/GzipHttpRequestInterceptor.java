package com.amazon.mas.client.http.gzip;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Sets Accept-Encoding: gzip on every outgoing request. setHeader replaces any Accept-Encoding
 * value set earlier instead of adding a second one.
 */
public class GzipHttpRequestInterceptor implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context)
			throws HttpException, IOException {
		// because we support gzip on all entities this request interceptor
		// needs to tell the server that is supported
		request.setHeader("Accept-Encoding", "gzip");

	}

}
