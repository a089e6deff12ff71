package com.amazon.mas.client.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WebResponse {

    private final HttpResponse httpResponse;

    private String entityBody;

    private long responseSize = -1;
    private long requestSize = 0;

    public WebResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    /**
     * The entity is read only once and the string is kept. On IOException this returns null, and
     * the next call tries to read again.
     */
    public String getEntityBody() {
        if (entityBody == null) {
            try {
                consumeEntityBody();
            } catch (IOException e) {
                entityBody = null;
            }
        }

        return entityBody;
    }

    public String getEntityBodyCharSet() {
        String charset = EntityUtils.getContentCharSet(httpResponse.getEntity());
        if (charset == null) {
            charset = HTTP.UTF_8;
        }
        return charset;
    }

    /**
     * Returns the HTTP response entity as a raw stream. Unable to be used if the string version of the entire body
     * is already created.
     * 
     * @return A stream from which the caller can read bytes when the entire entity stream is desired (versus a
     *         string version, which requires all bytes to be read before building the String).
     * @exception IOException
     *                if
     *                  a) stream is already consumed or
     *                  b) other reasons why {@link HttpEntity#getContent()} would throw such an Exception.
     */
    public InputStream getEntityStream() throws IOException {
        // Once the body string exists, the entity has been consumed, so the raw stream cannot be
        // handed out.
        if (entityBody != null) {
            throw new IllegalStateException("Must not request string before stream");
        }

        return httpResponse.getEntity().getContent();
    }

    public HttpResponse getResponse() {
        return httpResponse;
    }

    void consumeEntityBody() throws IOException {
        // Always decodes as UTF-8, whatever charset getEntityBodyCharSet reports.
        entityBody = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

        Header[] headers = httpResponse.getAllHeaders();
        if (headers != null) {
            for (Header header : headers) {
                if (header != null) {
                    // Sizes are counted in chars, not bytes. Example: header Content-Type:
                    // text/html (12+9) and body "ok" (2) add 23.
                    responseSize += header.getName().length() + header.getValue().length();
                }
            }
        }

        if (entityBody != null) {
            responseSize += entityBody.length();
        }
    }

    public boolean wasSuccessful() {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        // Only 2xx counts as success; any 3xx that reaches here is a failure.
        return (statusCode >= 200) && (statusCode < 300);
    }

    public void setRequestSize(long size) {
        requestSize = size;
    }

    public long getTotalBytes() {
        return requestSize + responseSize;
    }
}
