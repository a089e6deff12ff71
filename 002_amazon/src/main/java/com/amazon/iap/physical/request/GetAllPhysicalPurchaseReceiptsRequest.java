package com.amazon.iap.physical.request;

import com.amazon.iap.client.interceptor.CustomerPfmInterceptor;
import com.amazon.logging.Logger;

import java.util.Map;

import org.apache.commons.lang.Validate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for retrieving all physical purchase receipts of the calling user.
 *
 */
public class GetAllPhysicalPurchaseReceiptsRequest extends AbstractPhysicalPurchaseRequest {

    private static final Logger Log = Logger.getLogger(CustomerPfmInterceptor.class);

    /**
     * Sets signature options for the request.
     *
     * @param signatureOptions A {@link Map} of signature options.
     * @param sdkVersion   SDK version.
     * @return This object for convenience.
     */
    public GetAllPhysicalPurchaseReceiptsRequest setSignatureOptions(final Map<String, String> signatureOptions,
            final String sdkVersion) {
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
            // logged. The caller still gets this object back.
            object.put("signatureOptions", o);
        } catch (final JSONException e) {
            Log.e("failed to set signature options", e);
        }
        return this;
    }

    /**
     * Sets the cursor marking the position beyond which purchase receipt
     * information will be returned from the request.
     *
     * @param cursor
     *            cursor stamp
     *
     * @return This object for convenience.
     */
    public GetAllPhysicalPurchaseReceiptsRequest setCursor(final String cursor) {
        // Pass the cursor from the previous response to continue from that position. Null is
        // rejected rather than sent as absent.
        Validate.notNull(cursor, String.format("%s can not be null.", "cursor"));

        try {
            object.put("cursor", cursor);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set cursor (%s)", cursor), e);
        }

        return this;
    }
}
