package com.amazon.iap.physical.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.type.ProductIdType;

import java.util.Arrays;

import org.apache.commons.lang.Validate;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Request for item information for the ASIN values (or SKUs) included in
 * the request.
 *
 */
public class GetItemsRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(GetItemsRequest.class);

    /**
     * Sets <code>ProductIds</code> value.
     *
     * @param ids The ASINs or SKUs of which this list is to be populated.
     * @return This object for convenience.
     */
    public GetItemsRequest setProductIdentifiers(final String... ids) {
        // Only the array itself must be non-null. Null elements are dropped below, so {"A", null,
        // "B"} sends ["A","B"] and an all-null array sends [].
        Validate.notNull(ids, String.format("%s can not be null.", "ProductIds"));

        final JSONArray array = new JSONArray();

        try {
            for (final String id : ids) {
                if (id != null) {
                    array.put(id);
                }
            }

            // Replaces any earlier ProductIds, so repeated calls do not accumulate.
            object.put("ProductIds", array);

        } catch (final JSONException e) {
            Log.e(String.format("failed to set ProductIdentifiers (%s)", Arrays.toString(ids)), e);
        }

        return this;
    }

    /**
     * Sets <code>ProductIdType</code> value.
     *
     * @param type The {@link ProductIdType} value.
     * @return This object for convenience.
     */
    public GetItemsRequest setProductIdType(final ProductIdType type) {
        Validate.notNull(type, String.format("%s can not be null.", "ProductIdType"));

        try {
            // The type is sent in its toString() form.
            object.put("ProductIdType", type.toString());
        } catch (final JSONException e) {
            Log.e(String.format("failed to set ProductIdentifierType (%s)", type), e);
        }

        return this;
    }
}
