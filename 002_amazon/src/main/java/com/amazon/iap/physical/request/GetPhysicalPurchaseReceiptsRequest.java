package com.amazon.iap.physical.request;

import com.amazon.logging.Logger;

import java.util.Map;

import org.apache.commons.lang.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for physical purchase receipts for the given order ids.
 *
 */
public class GetPhysicalPurchaseReceiptsRequest extends AbstractPhysicalPurchaseRequest {

    private static final Logger Log = Logger.getLogger(GetPhysicalPurchaseReceiptsRequest.class);

    /**
     * Sets the orderIds for the request.
     *
     * @param orderIds
     *            A {@link String} containing the order id(s).
     * @return This object for convenience.
     */
    public GetPhysicalPurchaseReceiptsRequest setOrderIds(final String... orderIds) {
        // The array must be non-null. Null elements are not filtered out here, unlike
        // setProductIdentifiers.
        Validate.notNull(orderIds, String.format("%s can not be null.", "orderIds"));

        try {
            final JSONArray array = new JSONArray();
            for (final String orderId : orderIds) {
                array.put(orderId);
            }

            // Replaces any earlier orderIds, so repeated calls do not accumulate.
            object.put("orderIds", array);

        } catch (final JSONException e) {
            Log.e("failed to set order ids", e);
        }

        return this;
    }

    /**
     * Sets signature options for the request.
     *
     * @param signatureOptions A {@link Map} of signature options.
     * @param sdkVersion   SDK version.
     * @return This object for convenience.
     */
    public GetPhysicalPurchaseReceiptsRequest setSignatureOptions(final Map<String, String> signatureOptions, final String sdkVersion) {
        // Both arguments are required. The result is {"signatureOptions": {"metadata": {...map
        // entries...}, "sdkVersion": "..."}}.
        Validate.notNull(signatureOptions, String.format(
                "%s can not be null.", "signatureOptions"));
        Validate.notNull(sdkVersion, String.format(
                "%s can not be null.", "sdkVersion"));

        final JSONObject o = new JSONObject();

        try {
            final JSONObject metadata = new JSONObject(signatureOptions);
            o.put("metadata", metadata);
            o.put("sdkVersion", sdkVersion);
            // If any put fails, signatureOptions is left off the request and the failure is only
            // logged.
            object.put("signatureOptions", o);
        } catch (final JSONException e) {
            Log.e("failed to set signature options", e);
        }

        return this;
    }

}
