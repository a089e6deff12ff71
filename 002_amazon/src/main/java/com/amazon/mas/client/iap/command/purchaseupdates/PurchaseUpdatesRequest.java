/*
 * Holds the fields of one purchase updates call as an immutable value. It is filled in through the
 * nested Builder and read by PurchaseUpdatesAction through package-private getters; toString
 * renders the same fields as indented JSON.
 */
package com.amazon.mas.client.iap.command.purchaseupdates;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseUpdatesRequest implements IapCommandRequest {
    private final String requestId;
    private final String appAsin;
    private final String appPackage;
    private final String appVersion;
    private final String contentId;
    private final String cursor;
    private final String deviceId;
    private final String sdkVersion;

    /**
     * Parameter app is stored as appAsin. Any argument may be null, since nothing is checked here.
     */
    PurchaseUpdatesRequest(String requestId, String app, String appPackage, String appVersion,
            String contentId, String cursor, String deviceId, String sdkVersion) {
        this.requestId = requestId;
        this.appAsin = app;
        this.appPackage = appPackage;
        this.appVersion = appVersion;
        this.contentId = contentId;
        this.cursor = cursor;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
    }

    String getRequestId() {
        return requestId;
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

    String getCursor() {
        return cursor;
    }

    String getDeviceId() {
        return deviceId;
    }

    String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String toString() {
        try {
            // org.json's put drops a key whose value is null, so unset fields such as a missing
            // cursor are left out of the text rather than printed as null.
            JSONObject obj = new JSONObject();
            obj.put("requestId", requestId);
            obj.put("appAsin", appAsin);
            obj.put("appPackage", appPackage);
            obj.put("appVersion", appVersion);
            obj.put("contentId", contentId);
            obj.put("cursor", cursor);
            obj.put("deviceId", deviceId);
            obj.put("sdkVersion", sdkVersion);
            // Pretty-prints with two-space indentation.
            return obj.toString(2);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked so toString keeps its plain
            // signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * Mutable collector for the request fields; any field that is not set stays null. Each create
     * call builds a new request from the current values, so one builder can produce several
     * requests.
     */
    static class Builder {
        private String requestId;
        private String appAsin;
        private String appPackage;
        private String appVersion;
        private String contentId;
        private String cursor;
        private String deviceId;
        private String sdkVersion;

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        void setAppAsin(String app) {
            this.appAsin = app;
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

        void setCursor(String cursor) {
            this.cursor = cursor;
        }

        void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        PurchaseUpdatesRequest create() {
            return new PurchaseUpdatesRequest(requestId, appAsin, appPackage,
                    appVersion, contentId, cursor, deviceId, sdkVersion);
        }
        
    }
}
