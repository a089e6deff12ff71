/*
 * Builds an immutable record of the customer, session, client version and device, to be sent as
 * JSON using the key names from ClientMetric. Every field is set once in the constructor. The
 * device type id, OS version and model are read from the AndroidDevice argument, the platform is
 * fixed to Android, and the event name is that of MetricsEvent.PHOTOS_BEGIN_SESSION.
 * getMetricAsJson writes all of them, customer id first.
 */
package com.amazon.clouddrive.library.metrics;

import android.util.Log;

import com.amazon.clouddrive.library.android.AndroidDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains general device and session information for sending to the web.
 */
public class ClientSessionMetric extends ClientMetric {
    private static final String TAG = ClientSessionMetric.class.getSimpleName();

    private final String customerId;

    private final String clientTag;

    private final String deviceModel;

    private final String deviceSerialNumber;

    private final String deviceVersion;

    private final String devicePlatform;

    private final String clientVersion;

    public ClientSessionMetric(String customerId, String sessionId, String startDateUtc,
            String endDateUtc, String clientVersion, String clientTag, String deviceSerialNumber,
            AndroidDevice device) {
        this.customerId = customerId;
        this.sessionId = sessionId;
        this.startDateUtc = startDateUtc;
        this.endDateUtc = endDateUtc;
        // Dereferences device here, so a null device fails construction with a
        // NullPointerException.
        this.clientId = device.getDeviceTypeId();
        this.clientVersion = clientVersion;
        this.clientTag = clientTag;
        this.devicePlatform = "Android";
        this.deviceVersion = device.getOSVersion();
        this.deviceModel = device.getModel();
        this.deviceSerialNumber = deviceSerialNumber;
        this.eventName = MetricsEvent.PHOTOS_BEGIN_SESSION.getEventName();
    }

    @Override
    public JSONObject getMetricAsJson() {
        JSONObject json = new JSONObject();
        try {
            // In Android's JSONObject a null value deletes the key, so a null customerId or
            // session id is left out instead of being sent as null.
            json.put(JSON_CUSTOMER_ID, customerId);
            json.put(JSON_SESSION_ID, sessionId);
            json.put(JSON_START_DATETIME_UTC, startDateUtc);
            json.put(JSON_END_DATETIME_UTC, endDateUtc);
            json.put(JSON_CLIENT_ID, clientId);
            json.put(JSON_CLIENT_VERSION, clientVersion);
            json.put(JSON_CLIENT_TAG, clientTag);
            json.put(JSON_DEVICE_PLATFORM, devicePlatform);
            json.put(JSON_DEVICE_VERSION, deviceVersion);
            json.put(JSON_DEVICE_MODEL, deviceModel);
            json.put(JSON_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
            json.put(JSON_EVENT_NAME, eventName);
        } catch (JSONException e) {
            // Logs the error and falls through, returning the partly filled object rather than
            // null.
            Log.e(TAG, "Failed to write metric as JSON", e);
        }
        return json;
    }

    @Override
    public String getMetricName() {
        return eventName;
    }
}
