/*
 * Reads the receipts array of a purchase-receipts reply into PhysicalPurchaseReceipt objects.
 * fromJson runs the base class parsing and then getReceiptsFromJSON, which replaces the list on
 * every call, so receipts from an earlier reply never carry over. Timestamps become Dates only
 * when positive, and the remaining fields go straight to the receipt builder.
 */
package com.amazon.iap.physical.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.type.PhysicalReceiptStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPhysicalPurchaseReceiptsResponse extends Unmarshallable {

    private static final String TAG = GetPhysicalPurchaseReceiptsResponse.class.getSimpleName();

    /**
     * Null only until the first parse; getReceiptsFromJSON always assigns a new list, empty when
     * nothing can be read.
     */
    protected List<PhysicalPurchaseReceipt> receipts;

    /**
     * Returns the {@link PhysicalPurchaseReceipt} objects read from the
     * response.
     *
     * @return A list of {@link PhysicalPurchaseReceipt} information.
     */
    public List<PhysicalPurchaseReceipt> getPurchaseReceipts() {

        // Returns a read-only view, not a copy, of the parsed list.
        return receipts != null ? Collections.unmodifiableList(receipts) : null;
    }

    @Override
    public void fromJson(final JSONObject object) {
        super.fromJson(object);

        getReceiptsFromJSON(object);
    }

    /**
     * Public, so it can be called on its own; a null object or a missing receipts array leaves an
     * empty list rather than null, and array elements that are not objects are skipped.
     */
    public void getReceiptsFromJSON(final JSONObject object) {
        receipts = new ArrayList<PhysicalPurchaseReceipt>();

        if (object != null) {
            // Get the details for the valid receipts
            final JSONArray arr = object
                    .optJSONArray("receipts");

            if (arr != null) {
                final int length = arr.length();

                for (int i = 0; i < length; i++) {

                    final JSONObject receiptsJson = arr.optJSONObject(i);

                    if (receiptsJson != null) {

                        // asin and receiptId use optString and become empty strings when missing,
                        // whereas the fields read with JsonUtil.optGet are passed on as that
                        // helper returns them.
                        final String asin = receiptsJson.optString("asin");
                        final String receiptId = receiptsJson.optString("receiptId");

                        // Dates are epoch milliseconds: a missing key, 0 or a negative value
                        // yields null, e.g. 1500 becomes a Date 1.5 seconds after the epoch while
                        // 0 gives no date.
                        final long purchasetime = receiptsJson.optLong("purchaseDate", 0L);
                        final Date purchaseDate = (purchasetime > 0) ? new Date(purchasetime)
                                : null;

                        final long canceledtime = receiptsJson.optLong("canceledDate", 0L);
                        final Date canceledDate = (canceledtime > 0) ? new Date(canceledtime) : null;

                        final long lastUpdatedTime = receiptsJson.optLong("lastUpdatedDate", 0L);
                        final Date date = (lastUpdatedTime > 0) ? new Date(
                                lastUpdatedTime) : null;

                        // A missing quantity reads as 0.
                        final long quantity = receiptsJson.optLong("quantity");

                        final PhysicalReceiptStatus status = PhysicalReceiptStatus
                                .toEnum((String) JsonUtil.optGet(
                                        receiptsJson, "status"));

                        final String verificationToken = (String) JsonUtil.optGet(
                                receiptsJson, "token");

                        final String verificationSignature = (String) JsonUtil.optGet(
                                receiptsJson, "signature");

                        final String orderId = (String) JsonUtil.optGet(
                                receiptsJson, "orderId");

                        final String lineItemId = (String) JsonUtil.optGet(
                                receiptsJson, "lineItemId");

                        final String parentProductAsin = (String) JsonUtil.optGet(
                                receiptsJson, "parentProductAsin");

                        final PhysicalPurchaseReceipt entry = new PhysicalPurchaseReceipt.Builder()
                        .setPurchaseDate(purchaseDate)
                        .setCanceledDate(canceledDate)
                        .setLastUpdatedDate(date)
                        .setAsin(asin)
                        .setParentProductAsin(parentProductAsin)
                        .setReceiptId(receiptId)
                        .setStatus(status)
                        .setVerificationToken(verificationToken)
                        .setVerificationSignature(verificationSignature)
                        .setOrderId(orderId)
                        .setLineItemId(lineItemId)
                        .setQuantity(quantity)
                        .build();

                        receipts.add(entry);
                    }
                }
            }
        }
    }
}
