package com.amazon.mas.client.http.cache;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a full HTTP response as stored and used in the cache.
 */
public class CachedHttpResponse implements HttpResponse {
    private static final Logger LOG = Logger.getLogger(CachedHttpResponse.class);
    private final CachedHttpEntity entity;
    private final StatusLine status;
    private final ProtocolVersion protocolVersion;
    /**
     * Private list owned by this response: insertion order is kept, duplicate names are allowed
     * and every name lookup below ignores case.
     */
    private final List<Header> headers;

    /**
     * Factory method to create a CachedHttpResponse from a JSON object.
     * 
     * @param data
     * @return {@link CachedHttpResponse} from the provided JSON data
     */
    public static CachedHttpResponse fromJson(final JSONObject data) {
        CachedHttpResponse response;
        // Without an "entity" object the whole record is unusable and null is returned. The
        // version is read before the status because the status line is built with it.
        final CachedHttpEntity entity = CachedHttpResponse.readEntityFromJson(data);
        if (entity == null) {
            response = null;
        } else {
            final ProtocolVersion version = CachedHttpResponse.readProtocolVersionFromJson(data);
            final StatusLine status = CachedHttpResponse.readStatusFromJson(version, data);
            final List<Header> headers = CachedHttpResponse.readHeadersFromJson(data);
            response = new CachedHttpResponse(entity, version, status, headers);
        }
        return response;
    }

    public CachedHttpResponse(final CachedHttpEntity entity, final ProtocolVersion protocolVersion,
            final StatusLine status, final List<Header> headers) {
        this.entity = entity;
        this.status = status;
        this.protocolVersion = protocolVersion;
        // Copied so that later header edits on this response never change the caller's list.
        if (headers == null) {
            this.headers = new ArrayList<Header>();
        } else {
            this.headers = new ArrayList<Header>(headers);
        }
    }

    /**
     * Creates a JSON representation of the response
     * 
     * @return JSONObject representing the response
     */
    public JSONObject toJSON() {
        final JSONObject result = new JSONObject();
        try {
            final JSONObject hdrs = new JSONObject();
            // Header names become JSON keys, so for repeated names only the last value written
            // survives.
            for (final Header hd : headers) {
                hdrs.put(hd.getName(), hd.getValue());
            }
            result.put("headers", hdrs);

            final JSONObject statusLine = new JSONObject();
            statusLine.put("status_code", status.getStatusCode());
            statusLine.put("status_phrase", status.getReasonPhrase());
            result.put("status", statusLine);

            final JSONObject protocolVersionObj = new JSONObject();
            protocolVersionObj.put("version_protocol", protocolVersion.getProtocol());
            protocolVersionObj.put("version_major", protocolVersion.getMajor());
            protocolVersionObj.put("version_minor", protocolVersion.getMinor());
            result.put("version", protocolVersionObj);

            // The entity getters turn null body and headers into "", so every key is always
            // written. A null header therefore reads back as a header with an empty value.
            final JSONObject entityObj = new JSONObject();
            entityObj.put("entity_body_content_encoding", entity.getEntityContentEncodingString());
            entityObj.put("entity_body_content_type", entity.getEntityContentTypeString());
            entityObj.put("entity_body_charset", entity.getEntityBodyCharset());
            entityObj.put("entity_body_content_length", entity.getContentLength());
            entityObj.put("entity_body", entity.getEntityBody());
            result.put("entity", entityObj);
        } catch (JSONException ex) {
            LOG.e("Exception trying to serialize to JSON", ex);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Try to read a CachedHttpEntity out of a JSONObject.
     * 
     * @param data
     * @return CachedHttpEntity from JSON
     */
    protected static CachedHttpEntity readEntityFromJson(final JSONObject data) {
        CachedHttpEntity entity;
        final JSONObject entityObj = data.optJSONObject("entity");
        if (entityObj == null) {
            entity = null;
        } else {
            // Absent encoding or type still yields a header object, with an empty value rather
            // than null.
            final String encoding = entityObj.optString("entity_body_content_encoding", "");
            final Header encodingHeader = new BasicHeader("Content-Encoding", encoding);
            final String contentType = entityObj.optString("entity_body_content_type", "");
            final Header contentTypeHeader = new BasicHeader("Content-Type", contentType);
            // Same UTF-8 default as the CachedHttpEntity constructor.
            final String charSet = entityObj.optString("entity_body_charset", "UTF-8");
            final String dataStr = entityObj.optString("entity_body", "");
            // -1 is the HttpEntity convention for an unknown length.
            final long contentLength = entityObj.optLong("entity_body_content_length", -1L);
            entity = new CachedHttpEntity(dataStr, encodingHeader, contentTypeHeader, charSet, contentLength);
        }
        return entity;
    }

    /**
     * Try to read a ProtocolVersion out of a JSON object.
     * 
     * @param data
     * @return ProtocolVersion from JSON
     */
    protected static ProtocolVersion readProtocolVersionFromJson(final JSONObject data) {
        ProtocolVersion version;
        final JSONObject protocolObj = data.optJSONObject("version");
        if (protocolObj == null) {
            version = null;
        } else {
            final String proto = protocolObj.optString("version_protocol");
            // Absent version numbers default to 1.0.
            final int major = protocolObj.optInt("version_major", 1);
            final int minor = protocolObj.optInt("version_minor", 0);
            version = new ProtocolVersion(proto, major, minor);
        }
        return version;
    }

    /**
     * Try to read a StatusLine out of a JSONObject
     * 
     * @param data
     * @return StatusLine
     */
    protected static StatusLine readStatusFromJson(final ProtocolVersion pv, final JSONObject data) {
        BasicStatusLine line;
        final JSONObject statusObj = data.optJSONObject("status");
        if (statusObj == null) {
            line = null;
        } else {
            // An absent code defaults to 200.
            final int code = statusObj.optInt("status_code", 200);
            final String phrase = statusObj.optString("status_phrase");
            line = new BasicStatusLine(pv, code, phrase);
        }
        return line;
    }

    /**
     * Tries to read all the headers for this response out of a JSONObject
     * 
     * @param data
     * @return List<Header>
     */
    protected static List<Header> readHeadersFromJson(final JSONObject data) {
        final List<Header> ret = new ArrayList<Header>();
        final JSONObject hdrsObj = data.optJSONObject("headers");
        if (hdrsObj != null) {
            final Iterator<?> itor = hdrsObj.keys();
            while (itor.hasNext()) {
                final String key = (String) itor.next();
                // Each key yields exactly one header.
                final String value = hdrsObj.optString(key);
                ret.add(new BasicHeader(key, value));
            }
        }

        return ret;
    }

    public HttpEntity getEntity() {
        return this.entity;
    }

    public StatusLine getStatusLine() {
        return this.status;
    }

    /**
     * Entity is immutable in the cached response, therefore this is a no-op.
     */
    public void setEntity(HttpEntity entity) {
        /* no-op */
    }

    /**
     * Status line is immutable in the cached response, therefore this is a
     * no-op.
     */
    public void setStatusLine(StatusLine statusline) {
        /* no-op */
    }

    /**
     * Status line is immutable in the cached response, therefore this is a
     * no-op.
     */
    public void setStatusLine(ProtocolVersion ver, int code) {
        /* no-op */
    }

    /**
     * Status line is immutable in the cached response, therefore this is a
     * no-op.
     */
    public void setStatusLine(ProtocolVersion ver, int code, String reason) {
        /* no-op */
    }

    /**
     * Status line is immutable in the cached response, therefore this is a
     * no-op.
     */
    public void setStatusCode(int code) {
        /* no-op */
    }

    /**
     * Status line is immutable in the cached response, therefore this is a
     * no-op.
     */
    public void setReasonPhrase(String reason) {
        /* no-op */
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * The locale is not kept in the cached response, therefore this is a no-op.
     */
    public void setLocale(Locale loc) {
        /* no-op */
    }

    public Header getLastHeader(String name) {
        Header result = null;
        for (Header header : this.headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                result = header;
            }
        }
        return result;
    }

    public void addHeader(Header header) {
        this.headers.add(header);
    }

    public void addHeader(String name, String value) {
        final BasicHeader hd = new BasicHeader(name, value);
        this.addHeader(hd);
    }

    public boolean containsHeader(String name) {
        for (final Header hd : headers) {
            if (hd.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public Header[] getAllHeaders() {
        return headers.toArray(new Header[headers.size()]);
    }

    public Header getFirstHeader(String name) {
        Header header;
        for (final Header hd : headers) {
            if (hd.getName().equalsIgnoreCase(name)) {
                header = hd;
                return header;
            }
        }
        header = null;
        return header;
    }

    public Header[] getHeaders(String name) {
        final ArrayList<Header> list = new ArrayList<Header>();
        for (final Header hd : headers) {
            if (hd.getName().equalsIgnoreCase(name)) {
                list.add(hd);
            }
        }
        // Returns an empty array when nothing matches.
        return list.toArray(new Header[list.size()]);
    }

    /**
     * No HttpParams in response, always returns null.
     */
    public HttpParams getParams() {
        return null;
    }

    public ProtocolVersion getProtocolVersion() {
        return this.protocolVersion;
    }

    @SuppressWarnings("deprecation")
    public HeaderIterator headerIterator(String name) {
        // Iterates over a snapshot array, so header changes made during iteration do not affect
        // it.
        return new BasicHeaderIterator(headers.toArray((new Header[headers.size()])), name);
    }

    public HeaderIterator headerIterator() {
        return new BasicHeaderIterator(headers.toArray((new Header[headers.size()])), null);
    }

    public void removeHeader(Header header) {
        this.headers.remove(header);
    }

    /**
     * Each pass removes one matching header, so the loop ends once no header with that name (any
     * case) remains.
     */
    public void removeHeaders(String name) {
        while (true) {
            final Header item = getFirstHeader(name);
            if (item == null) {
                return;
            }
            this.removeHeader(item);
        }
    }

    /**
     * Replaces only the first header matching case-insensitively; later ones with the same name
     * stay. Appends when none match.
     */
    public void setHeader(Header header) {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getName().equalsIgnoreCase(header.getName())) {
                headers.set(i, header);
                return;
            }
        }
        headers.add(header);
    }

    public void setHeader(String name, String value) {
        final Header hd = new BasicHeader(name, value);
        this.setHeader(hd);
    }

    /**
     * Discards all current headers, including those given to the constructor.
     */
    public void setHeaders(Header[] headers) {
        this.headers.clear();
        this.headers.addAll(Arrays.asList(headers));
    }

    /**
     * Params not supported for response, always a no-op.
     */
    public void setParams(HttpParams params) {
        /* no-op */
    }
}
