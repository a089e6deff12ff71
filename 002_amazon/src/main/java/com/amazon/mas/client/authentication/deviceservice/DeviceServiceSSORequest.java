package com.amazon.mas.client.authentication.deviceservice;

import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.SysPropHelper;
import com.amazon.mas.client.authentication.AuthUtils;
import com.amazon.mas.util.StringUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the data that is included when invoking Device Service (DS) for registration.
 */
public final class DeviceServiceSSORequest {

    private static final Logger LOG = Logger.getLogger(DeviceServiceSSORequest.class);

    private final String fullUri;

    /** Type of this device. */
    private final String deviceType;

    /** Map of string key-value pairs that describe this device. */
    private final Map<String, String> deviceInfo;

    /** Additional data merged into every register request; may be null. */
    private final JSONObject requestMetadata;

    private final SysPropHelper helper;

    private final String inferredCor;

    private final String inferredPfm;

    /**
     * Represents the intent to register a device into a customer's account.
     *
     * @param fullUri the fully qualified URI for Device Service.
     * @param deviceType the device type.
     * @param deviceInfo details about this device.
     * @param requestMetadata additional data to be added to the request, or null.
     * @param inferredCor inferred Country of Residence (CoR).
     * @param inferredPfm inferred Preferred Marketplace (PFM).
     */
    public DeviceServiceSSORequest(final String fullUri, final String deviceType,
            final Map<String, String> deviceInfo,
            final JSONObject requestMetadata, final String inferredCor,
            final String inferredPfm) {

        Assert.notNull("fullUri", fullUri);
        Assert.notNull("deviceInfo", deviceType);
        Assert.notNull("deviceInfo", deviceInfo);
        this.fullUri = fullUri;
        this.deviceType = deviceType;
        this.deviceInfo = deviceInfo;
        this.requestMetadata = requestMetadata;
        // The system property named here is read again on every getURI call, not fixed at
        // construction.
        this.helper =  SysPropHelper.get("mas.authentication.url");
        this.inferredCor = inferredCor;
        this.inferredPfm = inferredPfm;
    }

    /**
     * Returns the URI of the Device Service Single Sign-On API, preferring the system property override.
     *
     * @return the URI used to make the Single Sign-On call
     */
    public String getURI() {

        // A non-blank override wins over fullUri. A blank or unset property falls back to fullUri.
        final String override = helper.getValue();
        final String result;
        if (!StringUtils.isBlank(override)) {
            result = override;
        } else {
            result = fullUri;
        }
        LOG.v("getUri() returning " + result);
        return result;
    }

    /**
     * Builds the JSON representation of this request.
     * This will basically merge the custom metadata and our own.
     * @return What the user provided, with the SDK added data appended.
     * @throws JSONException if a value cannot be added.
     */
    public JSONObject constructJSON()
            throws JSONException {

        JSONObject request;
        if (requestMetadata != null) {
            // Copies the caller's top-level entries into a new object, so the puts below do not
            // change requestMetadata.
            JSONArray jsonNames = requestMetadata.names();
            String[] names = new String[jsonNames == null ? 0 : jsonNames.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = jsonNames.getString(i);
            }
            request = new JSONObject(requestMetadata, names);
        } else {
            request = new JSONObject();
        }

        // These puts come after the copy, so deviceType and deviceInfo replace any same-named keys
        // from the metadata.
        request.put("deviceType", deviceType);
        request.put("deviceInfo", AuthUtils.populateJsonObjectFromMap(deviceInfo, new JSONObject()));

        // Locale preferences are sent only when both CoR and PFM are non-empty. Either one alone
        // is dropped.
        if (!TextUtils.isEmpty(this.inferredCor) && !TextUtils.isEmpty(this.inferredPfm)) {
            JSONObject customerLocalePrefs = new JSONObject();
            customerLocalePrefs.put("countryOfResidence", this.inferredCor);
            customerLocalePrefs.put("preferredMarketplace", this.inferredPfm);
            request.put("customerLocalePrefs", customerLocalePrefs);
        }

        return request;
    }
}
