/*
 * Wraps an error code string with optional JSON metadata for MASClientException. The code is
 * asserted non-null, and null metadata becomes an empty JSONObject, so getMetadata and toString
 * never see null metadata.
 */
package com.amazon.mas.client.common.exception;

import com.amazon.assertion.Assert;

import java.io.Serializable;

import org.json.JSONObject;

public class MASClientErrorCode implements Serializable {
    private final String code;
    private final JSONObject metadata;

    public MASClientErrorCode(final String code) {
        this(code, null);
    }

    public MASClientErrorCode(final String code, final JSONObject metadata) {
        Assert.notNull("code", code);
        this.code = code;
        if (metadata == null) {
            this.metadata = new JSONObject();
        } else {
            this.metadata = metadata;
        }
    }

    public String getCode() {
        return code;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        // Without metadata this prints, for example, "code:X metadata:{}".
        return String.format("code:%s metadata:%s", code, metadata.toString());
    }
}
