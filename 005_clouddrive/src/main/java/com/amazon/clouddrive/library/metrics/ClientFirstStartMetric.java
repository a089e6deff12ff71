/*
 * Builds an immutable device-description record for a client start and serializes it to JSON with
 * the keys from ClientMetric. The client id and the device details come from the AndroidDevice
 * passed in, which must not be null. The platform is fixed to Android and the event name to that
 * of MetricsEvent.PHOTOS_BEGIN_SESSION. Unlike ClientSessionMetric, it carries no customer id.
 */
package com.amazon.clouddrive.library.metrics;

import android.util.Log;

import com.amazon.clouddrive.library.android.AndroidDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the metric that contains device information
 * (what kind of device the user has, what serial number it has, and so forth).
 */
public class ClientFirstStartMetric extends ClientMetric {
    private static final String TAG = ClientFirstStartMetric.class.getSimpleName();

    private final String clientTag;

    private final String deviceModel;

    private final String deviceSerialNumber;

    private final String deviceVersion;

    private final String devicePlatform;

    private final String clientVersion;

    public ClientFirstStartMetric(String sessionId, String startDateUtc, String endDateUtc,
            String clientVersion, String clientTag, String deviceSerialNumber,
            AndroidDevice device) {
        this.sessionId = sessionId;
        this.startDateUtc = startDateUtc;
        this.endDateUtc = endDateUtc;
        // The client id is the device type id, not a value supplied by the caller.
        this.clientId = device.getDeviceTypeId();

        this.clientVersion = clientVersion;
        this.clientTag = clientTag;

        this.devicePlatform = "Android";
        this.deviceVersion = device.getOSVersion();
        this.deviceModel = device.getModel();
        this.deviceSerialNumber = deviceSerialNumber;
        // Shares its event name with ClientSessionMetric; the two records differ only in their
        // JSON fields, and this one lacks CUSTOMER_ID.
        this.eventName = MetricsEvent.PHOTOS_BEGIN_SESSION.getEventName();
    }

    @Override
    public JSONObject getMetricAsJson() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject deletes the key for a null value, so any null constructor
            // argument is absent from the output.
            json.put(JSON_SESSION_ID, sessionId);
            json.put(JSON_CLIENT_ID, clientId);
            json.put(JSON_START_DATETIME_UTC, startDateUtc);
            json.put(JSON_END_DATETIME_UTC, endDateUtc);
            json.put(JSON_CLIENT_VERSION, clientVersion);
            json.put(JSON_CLIENT_TAG, clientTag);
            json.put(JSON_DEVICE_PLATFORM, devicePlatform);
            json.put(JSON_DEVICE_VERSION, deviceVersion);
            json.put(JSON_DEVICE_MODEL, deviceModel);
            json.put(JSON_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
            json.put(JSON_EVENT_NAME, eventName);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to write metric as JSON", e);
        }
        return json;
    }

    @Override
    public String getMetricName() {
        return eventName;
    }
}
