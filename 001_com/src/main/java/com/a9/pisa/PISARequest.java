/*
 * Base for PISA requests: subclasses store an already-encoded path and query, and getUrlQuery adds
 * metrics parameters and an optional encoded client tag.
 */
package com.a9.pisa;

import android.net.Uri;

import com.a9.pisa.metrics.PISAMetricsManager;

public abstract class PISARequest {
    private String mEncodedUrlPath;
    private String mEncodedUrlQuery;
    private String mClientTag;

    public final String getUrlPath() {
        return mEncodedUrlPath;
    }

    public final void setUrlPath(String encodedUrlPath) {
        this.mEncodedUrlPath = encodedUrlPath;
    }

    public final String getUrlQuery() {
        // setUrlQuery must run first, because a null query fails here. Each call builds a fresh
        // metrics suffix with a new RequestId.
        StringBuilder sb = new StringBuilder(mEncodedUrlQuery);
        sb.append(PISAMetricsManager.getInstance().getMetricsMetadata());
        if (mClientTag != null)
            sb.append(String.format("&clienttag=%s", Uri.encode(mClientTag)));
        return sb.toString();
    }

    public final void setUrlQuery(String encodedUrlQuery) {
        this.mEncodedUrlQuery = encodedUrlQuery;
    }

    public final void setClientTag(String clientTag) {
        this.mClientTag = clientTag;
    }
}
