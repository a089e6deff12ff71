package com.amazon.mas.client.http.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Simple implementation of the HttpEntity interface. This implementation does
 * not read the data directly from the network. Instead it returns the held
 * data as a byte array inputStream
 * 
 */
public class CachedHttpEntity implements HttpEntity {

    private final String data;
    private final Header contentEncoding;
    private final Header contentType;
    private final String charSet;
    private final long contentLength;

    public CachedHttpEntity(final String data, final Header contentEncoding, final Header contentType, final String charSet, final long contentLength) {
        this.data = data;
        this.contentEncoding = contentEncoding;
        this.contentType = contentType;
        // A null charset falls back to UTF-8, so getContent and writeTo always have a charset name
        // to encode with.
        if (charSet == null) {
            /* covers the null safety case */
            this.charSet = "UTF-8";
        } else {
            this.charSet = charSet;
        }
        this.contentLength = contentLength;
    }

    /** Noop, since the data is always directly available **/
    public void consumeContent() {
    }

    /**
     * Each call builds a fresh stream over the held string, which is why isRepeatable can return
     * true and consumeContent has nothing to release.
     */
    public InputStream getContent() throws IOException {
        // An unknown charset name makes getBytes throw UnsupportedEncodingException, which
        // surfaces here as the declared IOException.
        return new ByteArrayInputStream(this.data.getBytes(this.charSet));
    }

    public Header getContentEncoding() {
        return contentEncoding;
    }

    /**
     * Returned as given, not computed from the data; readEntityFromJson passes -1 (unknown length)
     * when the stored value is absent.
     */
    public long getContentLength() {
        return this.contentLength;
    }

    public Header getContentType() {
        return this.contentType;
    }

    public boolean isChunked() {
        return false;
    }

    public boolean isRepeatable() {
        return true;
    }

    public boolean isStreaming() {
        return false;
    }

    /**
     * Writes the data bytes in the held charset to the output stream
     */
    public void writeTo(final OutputStream outstream) throws IOException {
        // Encodes with the same charset as getContent, so both paths yield identical bytes.
        outstream.write(this.data.getBytes(this.charSet));
    }

    /**
     * Performs a null check and returns an empty string on null, otherwise
     * returns {@link CachedHttpEntity#data}.
     * 
     * @return Response body or an empty String.
     */
    protected String getEntityBody() {
        return this.data == null ? "" : this.data;
    }

    /**
     * @return Charset for the buffer
     */
    protected String getEntityBodyCharset() {
        return this.charSet;
    }

    /**
     * Performs a null check and returns an empty string on null, otherwise
     * returns the response headers' Content-Encoding value via getValue() of
     * Header.
     * 
     * @return Content-Encoding or an empty string.
     */
    protected String getEntityContentEncodingString() {
        return this.contentEncoding == null ? "" : this.contentEncoding.getValue();
    }

    /**
     * Performs a null check and returns an empty string on null, otherwise
     * returns the response headers' Content-Type value via getValue() of
     * Header.
     * 
     * @return Content-Type or an empty string.
     */
    protected String getEntityContentTypeString() {
        return this.contentType == null ? "" : this.contentType.getValue();
    }

}
