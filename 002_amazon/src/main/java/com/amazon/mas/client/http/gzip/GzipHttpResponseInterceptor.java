/*
 * Response interceptor that swaps a gzip-encoded entity for one that decompresses as it is read.
 */
package com.amazon.mas.client.http.gzip;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HttpContext;

public class GzipHttpResponseInterceptor implements HttpResponseInterceptor {
	@Override
	public void process(HttpResponse response, HttpContext context)
			throws HttpException, IOException {
		// the request interceptor asks for gzip, so a gzip-encoded entity is unpacked here
		final HttpEntity entity = response.getEntity();
		// Responses without a body, such as HEAD replies, pass through untouched.
		if (entity == null) {
			return;
		}
		final Header encoding = entity.getContentEncoding();
		// The match ignores case; any other or missing encoding, for example deflate, leaves the
		// entity as sent.
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			response.setEntity(new GzipDecompressingEntity(entity));
		}
	}
}
