/*
 * Holds the unchanging fields of one purchase-response command: caller app ASIN and version,
 * device ID, request ID and SDK version. The fields are filled in through the mutable Builder and
 * read by PurchaseResponseAction. toString renders them as JSON indented by two spaces.
 */
package com.amazon.mas.client.iap.command.purchaseresponse;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseResponseRequest implements IapCommandRequest {
    private final String appAsin;
    private final String appVersion;
    private final String deviceId;
    private final String requestId;
    private final String sdkVersion;

    /**
     * Stores whatever it is given and keeps nulls as they are, so sdkVersion may be null when the
     * caller leaves it out.
     */
    PurchaseResponseRequest(final String appAsin, final String appVersion, final String deviceId,
            final String requestId, final String sdkVersion) {
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.sdkVersion = sdkVersion;
    }

    String getAppAsin() {
        return appAsin;
    }

    String getAppVersion() {
        return appVersion;
    }

    String getDeviceId() {
        return deviceId;
    }

    String getRequestId() {
        return requestId;
    }

    String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * JSONObject.put drops a key whose value is null, so an absent field such as a missing
     * sdkVersion does not appear in the text. The checked JSONException is rethrown unchecked.
     */
    @Override
    public String toString() {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("appAsin", this.appAsin);
            obj.put("appVersion", this.appVersion);
            obj.put("deviceId", this.deviceId);
            obj.put("requestId", this.requestId);
            obj.put("sdkVersion", this.sdkVersion);
            return obj.toString(2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The setters return nothing, so calls are not chained. Any field left unset becomes null, and
     * each create call builds a new request from the values held at that moment.
     */
    static class Builder {
        private String appAsin;
        private String appVersion;
        private String deviceId;
        private String requestId;
        private String sdkVersion;

        void setAppAsin(final String appAsin) {
            this.appAsin = appAsin;
        }

        void setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
        }

        void setDeviceId(final String deviceId) {
            this.deviceId = deviceId;
        }

        void setRequestId(final String requestId) {
            this.requestId = requestId;
        }

        void setSdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        PurchaseResponseRequest create() {
            return new PurchaseResponseRequest(appAsin, appVersion, deviceId, requestId, sdkVersion);
        }
    }
}
