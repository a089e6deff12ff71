/*
 * Carries the parsed fields of a response-received command from createRequest() to the action's
 * execution step. The nested Builder gathers values through setters, and create() passes them to
 * an immutable request. Getters expose the values, and toString() renders them as JSON indented by
 * two spaces.
 */
package com.amazon.mas.client.iap.command.responsereceived;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseReceivedRequest implements IapCommandRequest {

    static class Builder {
        private String appAsin;
        private String appVersion;
        private String requestId;
        private String sdkVersion;
        /**
         * Booleans left unset here stay false, unlike the true default that createRequest()
         * applies when the wrapper omits them.
         */
        private boolean hasReceiptDelivered;
        private boolean notifyListenerSucceeded;

        void setAppAsin(final String appAsin) {
            this.appAsin = appAsin;
        }

        void setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
        }

        void setSdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        void setRequestId(final String requestId) {
            this.requestId = requestId;
        }

        void setHasReceiptDelivered(final boolean hasReceiptDelivered) {
            this.hasReceiptDelivered = hasReceiptDelivered;
        }

        void setNotifyListenerSucceeded(final boolean notifyListenerSucceeded) {
            this.notifyListenerSucceeded = notifyListenerSucceeded;
        }

        ResponseReceivedRequest create() {
            // The four String arguments are passed by position in constructor order (appAsin,
            // appVersion, sdkVersion, requestId), which differs from the Builder's field order.
            // Reordering either side would silently mix up the values.
            return new ResponseReceivedRequest(appAsin, appVersion,
                    sdkVersion, requestId, hasReceiptDelivered, notifyListenerSucceeded);
        }
    }

    private final String appAsin;

    private final String appVersion;

    private final String sdkVersion;

    private final String requestId;

    private final boolean hasReceiptDelivered;

    private final boolean notifyListenerSucceeded;

    /**
     * Constructor.
     * 
     * @param appAsin
     * @param appVersion
     * @param sdkVersion
     * @param requestId
     * @param hasReceiptDelivered
     * @param notifyListenerSucceeded
     */
    ResponseReceivedRequest(final String appAsin, final String appVersion,
            final String sdkVersion,
            final String requestId,
            final boolean hasReceiptDelivered,
            final boolean notifyListenerSucceeded) {

        // All fields are final and assigned once, so a request cannot change after creation. Nulls
        // passed from the Builder are kept as they are.
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.requestId = requestId;
        this.hasReceiptDelivered = hasReceiptDelivered;
        this.notifyListenerSucceeded = notifyListenerSucceeded;
    }

    /**
     * @return the appAsin
     */
    String getAppAsin() {
        return appAsin;
    }

    /**
     * @return the appVersion
     */
    String getAppVersion() {
        return appVersion;
    }

    /**
     * @return the sdkVersion
     */
    String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * @return the requestId
     */
    String getRequestId() {
        return requestId;
    }

    /**
     * @return the hasReceiptDelivered
     */
    boolean hasReceiptDelivered() {
        return hasReceiptDelivered;
    }

    /**
     * @return the notifyListenerSucceeded
     */
    boolean notifyListenerSucceeded() {
        return notifyListenerSucceeded;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        try {
            final JSONObject obj = new JSONObject();

            // In org.json, put() with a null value removes the key, so unset strings are absent
            // from the output rather than shown as null.
            obj.put("appAsin", appAsin);
            obj.put("appVerson", appVersion);
            obj.put("sdkVersion", sdkVersion);
            obj.put("requestId", requestId);
            obj.put("hasReceiptDelivered", hasReceiptDelivered);
            obj.put("notifyListenerSucceeded", notifyListenerSucceeded);

            return obj.toString(2);

        } catch (final JSONException e) {
            // The checked JSONException is wrapped unchecked because toString() cannot declare it.
            throw new RuntimeException(e);
        }
    }
}
