/*
 * Immutable value holding one queued throttle request: the original intent plus the fields read
 * from its extras. fromIntent builds one through the Builder. PdiThrottlerService reads requests
 * back from the queue to resend the intent and to match responses by request id.
 */
package com.amazon.mas.client.pdiservice.throttle;

import android.content.Intent;

import com.amazon.mas.client.pdiservice.PdiExtras;

public class ThrottleRequest {

    protected ThrottleRequest(Builder builder) {
        this.requestId = builder.requestId;
        this.asin = builder.asin;
        this.intent = builder.intent;
        this.throttleType = builder.throttleType;
        this.appPackId = builder.appPackId;
        this.directedId = builder.directedId;
    }

    private final long requestId;

    private final String asin;

    /**
     * The intent is kept by reference, so the extras that processNext adds and removes change this
     * same object.
     */
    private final Intent intent;

    private final ThrottleType throttleType;

    private final String appPackId;

    private final String directedId;

    public long getRequestId() {
        return requestId;
    }

    public String getAsin() {
        return asin;
    }

    public Intent getIntent() {
        return intent;
    }

    public ThrottleType getThrottleType() {
        return throttleType;
    }

    public String getAppPackId() {
        return appPackId;
    }

    public String getDirectedId() {
        return directedId;
    }

    /**
     * Status names are compared as text in the service's queries, so renaming a constant would
     * stop matching rows already stored under the old name.
     */
    public enum ThrottleStatus {
        NOT_STARTED
    ,IN_PROGRESS
    ,CANCELLED
    ,FAILED
    ,COMPLETED
    }

    public enum ThrottleType {
        DOWNLOAD_AND_INSTALL
    }

    public static class Builder {
        private Intent intent;
        private String asin;
        private ThrottleType throttleType;
        private String appPackId;
        private String directedId;
        /**
         * Stays -1 when the intent has no request id extra, as for a request that is only now
         * being enqueued.
         */
        private long requestId = -1L;

        public Builder withRequestId(long reqId) {
            requestId = reqId;
            return this;
        }

        public Builder withAsin(String sourceAsin) {
            asin = sourceAsin;
            return this;
        }

        public Builder withIntent(Intent requestIntent) {
            intent = requestIntent;
            return this;
        }

        public Builder withThrottleType(ThrottleType type) {
            throttleType = type;
            return this;
        }

        public Builder withAppPackId(String text) {
            appPackId = text;
            return this;
        }

        public Builder withDirectedId(String requestDirectedId) {
            directedId = requestDirectedId;
            return this;
        }

        public ThrottleRequest build() {
            return new ThrottleRequest(this);
        }
    }

    public static ThrottleRequest fromIntent(Intent intent) {
        Builder builder = new Builder();

        // valueOf on the pdiThrottle extra accepts only DOWNLOAD_AND_INSTALL. A missing or unknown
        // value throws. The request id is read as a long extra, defaulting to -1.
        builder.withAsin(intent.getStringExtra(PdiExtras.PDI_APP_ASIN)).withIntent(intent)
                .withThrottleType(
                        ThrottleType.valueOf(intent.getStringExtra("pdiThrottle")))
                .withRequestId(intent.getLongExtra("pdi.throttleRequestId",
                        -1L)).withAppPackId(
                        intent.getStringExtra("pdi.appPackId")).withDirectedId(
                        intent.getStringExtra("initiatingDirectedId"));

        return builder.build();
    }
}
