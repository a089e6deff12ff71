/*
 * Holds one purchase command's fields as an immutable value, filled in through the mutable nested
 * Builder and read by executeRequest through package-private getters. toString renders the fields
 * as indented JSON.
 */
package com.amazon.mas.client.iap.command.purchaseitem;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseItemRequest implements IapCommandRequest {

    private final String appAsin;

    private final String appPackage;

    private final String appVersion;

    private final String contentId;

    private final String requestId;

    private final String sdkVersion;

    private final String sku;
    
    private final String deviceId;

    /**
     * Serializes seven fields with two-space indentation; deviceId is not included. org.json
     * removes the key when put is given null, so unset fields simply don't appear. A JSONException
     * is rethrown unchecked.
     */
    @Override
    public String toString() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("appAsin", appAsin);
            obj.put("appPackage", appPackage);
            obj.put("appVersion", appVersion);
            obj.put("contentId", contentId);
            obj.put("requestId", requestId);
            obj.put("sdkVersion", sdkVersion);
            obj.put("sku", sku);

            return obj.toString(2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The parameter order puts deviceId before requestId, which differs from the field declaration
     * order. Positional callers must follow this signature, as Builder.create does.
     */
    PurchaseItemRequest(String appAsin, String appPackage, String appVersion, String contentId, String deviceId,
            String requestId, String sdkVersion, String sku) {
        this.appAsin = appAsin;
        this.appPackage = appPackage;
        this.appVersion = appVersion;
        this.contentId = contentId;
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.sdkVersion = sdkVersion;
        this.sku = sku;
    }

    String getAppAsin() {
        return appAsin;
    }

    String getAppPackage() {
        return appPackage;
    }

    String getAppVersion() {
        return appVersion;
    }

    String getContentId() {
        return contentId;
    }

    String getRequestId() {
        return requestId;
    }

    String getSdkVersion() {
        return sdkVersion;
    }

    String getSku() {
        return sku;
    }

    /**
     * The setters return void, so calls can't be chained. Any field left unset is null in the
     * created request, and each create call builds a new request from the current values.
     */
    static class Builder {

        private String appAsin;

        private String appPackage;

        private String appVersion;

        private String contentId;

        private String deviceId;

        private String requestId;

        private String sdkVersion;

        private String sku;

        void setAppAsin(String appAsin) {
            this.appAsin = appAsin;
        }

        void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        void setContentId(String contentId) {
            this.contentId = contentId;
        }

        void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        void setSku(String sku) {
            this.sku = sku;
        }

        PurchaseItemRequest create() {
            return new PurchaseItemRequest(appAsin, appPackage, appVersion, contentId, deviceId, requestId, sdkVersion, sku);
        }
    }
}
