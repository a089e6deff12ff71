package com.amazon.mas.client.iap.command;

import com.amazon.mas.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for IAP command requests.
 */
public abstract class IapCommandRequestBase implements IapCommandRequest {
    /**
     * Each field stays null until its setter succeeds, and the setters refuse blank values, so a
     * set field is never blank.
     */
    private String requestId;

    private String sdkVersion;

    private String appAsin;

    private String appVersion;

    private String appPackage;

    private String contentId;

    /**
     * @return requestId
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return sdkVersion
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * @return appAsin
     */
    public String getAppAsin() {
        return appAsin;
    }

    /**
     * @return appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @return appPackage
     */
    public String getAppPackage() {
        return appPackage;
    }

    /**
     * @return contentId
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Sets the request id; it must not be blank.
     * @param requestId
     * @return IapCommandRequestBase
     */
    public IapCommandRequestBase setRequestId(final String requestId) {
        // A rejected value is never assigned, so the field keeps whatever it held before the
        // failed call.
        if (StringUtils.isBlank(requestId)) {
            throw new IllegalArgumentException("requestId can not be null.");
        }
        this.requestId = requestId;
        // Returning this lets setters chain, for example setRequestId(id).setSdkVersion(v).
        return this;
    }

    /**
     * Sets the sdk version; it must not be blank.
     * @param sdkVersion
     * @return IapCommandRequestBase
     */
    public IapCommandRequestBase setSdkVersion(final String sdkVersion) {
        if (StringUtils.isBlank(sdkVersion)) {
            throw new IllegalArgumentException("sdkVersion can not be null.");
        }
        this.sdkVersion = sdkVersion;
        return this;
    }

    /**
     * Sets the app asin; it must not be blank.
     * @param appAsin
     * @return IapCommandRequestBase
     */
    public IapCommandRequestBase setAppAsin(final String appAsin) {
        if (StringUtils.isBlank(appAsin)) {
            throw new IllegalArgumentException("appAsin can not be null.");
        }
        this.appAsin = appAsin;
        return this;
    }

    /**
     * Sets the app version; it must not be blank.
     * @param appVersion
     * @return IapCommandRequestBase
     */
    public IapCommandRequestBase setAppVersion(final String appVersion) {
        if (StringUtils.isBlank(appVersion)) {
            throw new IllegalArgumentException("appVersion can not be null.");
        }
        this.appVersion = appVersion;
        return this;
    }

    /**
     * Sets the app package; it must not be blank.
     * @param appPackage
     * @return IapCommandRequestBase
     */
    public IapCommandRequestBase setAppPackage(final String appPackage) {
        if (StringUtils.isBlank(appPackage)) {
            throw new IllegalArgumentException("appPackage can not be null.");
        }
        this.appPackage = appPackage;
        return this;
    }

    /**
     * Sets the content id; it must not be blank.
     * @param contentId
     * @return IapCommandRequestBase
     */
    public IapCommandRequestBase setContentId(final String contentId) {
        if (StringUtils.isBlank(contentId)) {
            throw new IllegalArgumentException("contentId can not be null.");
        }
        this.contentId = contentId;
        return this;
    }

    /**
     * Converts the content of this object to a human-readable string.
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        try {
            // Keys are fixed and capitalised, unlike the camelCase keys in the request subclasses'
            // own output. Null fields are dropped by JSONObject.put rather than written as null.
            final JSONObject obj = new JSONObject();
            obj.put("RequestId", requestId);
            obj.put("SdkVersion", sdkVersion);
            obj.put("AppAsin", appAsin);
            obj.put("AppVersion", appVersion);
            obj.put("AppPackage", appPackage);
            obj.put("ContentId", contentId);
            return obj.toString(2);
        } catch (final JSONException e) {
            // toString cannot declare the checked JSONException, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
