/*
 * Builds the body that sets a receipt's fulfillment status. The receipt id is stored as a string
 * and the status as its toString text, both put into the inherited object, with each setter
 * returning this.
 */
package com.amazon.iap.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;

import org.json.JSONException;

/**
 * Set the receipt fulfillment status for a developer receipt id.
 *
 */
public class SetReceiptFulfillmentStatusRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(SetReceiptFulfillmentStatusRequest.class);

    public SetReceiptFulfillmentStatusRequest setReceiptId(final String receiptId) {
        try {
            object.put("receiptId", receiptId);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set receiptId (%s)", receiptId), e);

        }
        return this;
    }

    public SetReceiptFulfillmentStatusRequest setReceiptFulfillmentStatus(final ReceiptFulfillmentStatus status) {
        try {
            // Only JSONException is caught here, so the IllegalArgumentException for a null status
            // reaches the caller and nothing is written.
            if (null == status) {
                throw new IllegalArgumentException("receiptFulfillmentStatus can not be null.");
            }
            // The status is sent as its toString text.
            object.put("receiptFulfillmentStatus", status.toString());
        } catch (final JSONException e) {
            Log.e(String.format("failed to set receiptFulfillmentStatus (%s)", status.toString()), e);
        }
        return this;
    }
}
