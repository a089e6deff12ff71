package com.amazon.mas.client.iap.command.getitemdata;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the request payload for the getItemData operation.
 */
class GetItemDataRequest implements IapCommandRequest {

    /**
     * None of the fields is checked by the constructor or the Builder, so any getter may return
     * null. At the command level only sdkVersion and skus are optional.
     */
    private final String appAsin;

    private final String appVersion;

    private final String deviceId;

    private final String requestId;

    private final String sdkVersion;

    /**
     * The collection is stored as passed, not copied, so later changes to it show through getSkus.
     */
    private final Collection<String> skus;

    /**
     * @param appAsin
     *            the appstore asin
     * @param appVersion
     *            the appstore version
     * @param deviceId
     *            the device id
     * @param requestId
     *            the requestId
     * @param sdkVersion
     *            the sdk version
     * @param skus
     *            the skus to query on
     */
    GetItemDataRequest(final String appAsin, final String appVersion, final String deviceId,
            final String requestId, String sdkVersion, final Collection<String> skus)
    {
        // No argument is checked, so a null skus only fails when it is iterated.
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.sdkVersion = sdkVersion;
        this.skus = skus;
    }

    /**
     * @return appAsin
     */
    String getAppAsin() {
        return appAsin;
    }

    /**
     * @return appVersion
     */
    String getAppVersion() {
        return appVersion;
    }

    /**
     * @return requestId
     */
    String getRequestId() {
        return requestId;
    }

    /**
     * @return the sdk Version
     */
    String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * @return the skus to query for
     */
    Collection<String> getSkus() {
        return skus;
    }

    @Override
    public String toString() {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("appAsin", appAsin);
            obj.put("appVersion", appVersion);
            obj.put("deviceId", deviceId);
            obj.put("requestId", requestId);
            obj.put("sdkVersion", sdkVersion);
            obj.put("skus", skus);
            return obj.toString(2);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builder class for GetItemDataRequest
     */
    static class Builder {
        /**
         * These setters return nothing, so calls cannot be chained as they can on
         * IapCommandRequestBase.
         */
        private String appAsin;

        private String appVersion;

        private String deviceId;

        private String requestId;

        private String sdkVersion;

        private Collection<String> skus;

        /**
         * @param appAsin
         *            the appstore asin
         */
        void setAppAsin(String appAsin) {
            this.appAsin = appAsin;
        }

        /**
         * @param appVersion
         *            the appstore version
         */
        void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        /**
         * @param deviceId
         *            the device id
         */
        void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * @param sdkVersion
         *            the sdk version
         */
        void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        /**
         * @param skus
         *            the skus to query on
         */
        void setSkus(Collection<String> skus) {
            this.skus = skus;
        }

        /**
         * @param requestId
         *            the request id
         */
        void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        /**
         * @return GetItemDataRequest create the request
         */
        GetItemDataRequest create() {
            // The first five arguments are all Strings, so swapping two of them still compiles.
            // Their order must match the constructor: asin, version, deviceId, requestId,
            // sdkVersion, then skus.
            return new GetItemDataRequest(appAsin, appVersion, deviceId, requestId, sdkVersion, skus);
        }
    }
}
