package com.amazon.iap.physical.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;

import org.apache.commons.lang.Validate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for physical-purchase requests. It adds appId and requestId to the marshalled JSON.
 */
public abstract class AbstractPhysicalPurchaseRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(AbstractPhysicalPurchaseRequest.class);

    /**
     * Sets an {@link AppIdentifier} value.
     *
     * @param appId A {@link AppIdentifier} value
     * @return This object for convenience.
     */
    public AbstractPhysicalPurchaseRequest setAppId(final AppIdentifier appId) {
        // Throws IllegalArgumentException on null, so a missing app ID fails at the call site
        // instead of being sent.
        Validate.notNull(appId, String.format("%s can not be null.", "appId"));

        final JSONObject o = new JSONObject();

        try {
            o.put("id", appId.getId());
            o.put("idType", appId.getType().toString());
            o.put("version", appId.getVersion());
            // The nested object is attached only after all three fields are set. A JSONException
            // leaves appId unset and is only logged.
            object.put("appId", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set product id (%s)", appId.toString()), e);
        }

        return this;
    }

    /**
     * Sets the request ID.
     *
     * @param requestId The request ID for this request.
     * @return This object for convenience.
     */
    public AbstractPhysicalPurchaseRequest setRequestId(final String requestId) {
        Validate.notNull(requestId, String.format("%s can not be null.", "requestId"));

        try {
            // Replaces any earlier requestId. A put failure only logs, and this object is still
            // returned.
            object.put("requestId", requestId);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set request id (%s)", requestId), e);
        }

        return this;
    }

}
