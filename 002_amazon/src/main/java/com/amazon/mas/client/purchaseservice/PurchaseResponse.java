/*
 * Turns a device service reply, or an error thrown while calling it, into an immutable object and
 * then into a broadcast intent. fromWebResponse covers HTTP failures and parsed bodies.
 * fromThrowable covers exceptions and keeps their stack trace. toIntent copies the request's
 * extras and adds the order-wide result; for bulk orders it then rewrites each item intent with
 * that item's own status.
 */
package com.amazon.mas.client.purchaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.mas.client.http.WebResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The device service's answer to a purchase (purchaseItem or orderItems), handed on as a broadcast:
 * ACTION_RESPONSE for a single item, ACTION_MULTILINE_RESPONSE for a bulk order, whose
 * EXTRA_PURCHASE_REQUESTS list carries each item's intent with its own state and error.
 *
 * The answer's body: {"orderId": ..., "purchaseErrors": order-wide error key (absent when none),
 * "itemStatus": {asin: {"fulfillmentState": ..., "purchaseError": ...}}}.
 */
public class PurchaseResponse {
    private static final String BASE = PurchaseResponse.class.getName();

    public static final String ACTION_RESPONSE = BASE + ".ACTION_RESPONSE";
    public static final String ACTION_MULTILINE_RESPONSE = BASE + ".ACTION_MULTILINE_RESPONSE";

    public static final String EXTRA_SUCCESS = BASE + ".success";
    public static final String EXTRA_ORDER_ID = BASE + ".orderId";
    public static final String EXTRA_PURCHASE_ERRORS = BASE + ".purchaseErrors";
    public static final String EXTRA_FULFILLMENT_STATE = BASE + ".fulfillmentState";
    public static final String EXTRA_EXCEPTION_STACK_TRACE = BASE + ".exceptionStackTrace";

    /**
     * Key of the per-item request intent list inside the request extras. toIntent reads the list
     * from this key and writes the rewritten list back under the same key.
     */
    private static final String EXTRA_PURCHASE_REQUESTS = "com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS";

    private final PurchaseRequest.PurchaseAPI purchaseAPI;
    private final boolean successful;
    private final String orderId;
    private final String purchaseErrors;
    /**
     * Never null: both factories put in an empty object when the reply has no item status.
     */
    private final JSONObject itemStatus;
    private final String exceptionStackTrace;

    private PurchaseResponse(final PurchaseRequest.PurchaseAPI purchaseAPI, final boolean successful,
            final String orderId, final String purchaseErrors, final JSONObject itemStatus,
            final String exceptionStackTrace) {
        this.purchaseAPI = purchaseAPI;
        this.successful = successful;
        this.orderId = orderId;
        this.purchaseErrors = purchaseErrors;
        this.itemStatus = itemStatus;
        this.exceptionStackTrace = exceptionStackTrace;
    }

    static PurchaseResponse fromWebResponse(final WebResponse webResponse,
            final PurchaseRequest.PurchaseAPI purchaseAPI) throws JSONException {
        if (!webResponse.wasSuccessful()) {
            // A failed HTTP call parses no body. It gives no order id, the HTTP error key and
            // empty item status.
            return new PurchaseResponse(purchaseAPI, false, null, PurchaseError.PURCHASE_HTTP_ERROR.jsonKey(),
                    new JSONObject(), null);
        }
        final JSONObject body = new JSONObject(webResponse.getEntityBody());
        // Passing a null default means a missing key gives null, not an empty string.
        final String errors = body.optString("purchaseErrors", null);
        // The order succeeds when the error key is absent or is one of the two no-error keys. For
        // example, NO_ERROR_MODIFIED_PURCHASE_REQUEST still counts as success.
        final boolean successful = errors == null || PurchaseError.NO_ERROR.jsonKey().equals(errors)
                || PurchaseError.NO_ERROR_MODIFIED_PURCHASE_REQUEST.jsonKey().equals(errors);
        final JSONObject items = body.optJSONObject("itemStatus");
        // On success, purchaseErrors is stored as null even when the body held a no-error key.
        return new PurchaseResponse(purchaseAPI, successful, body.optString("orderId", null),
                successful ? null : errors, items == null ? new JSONObject() : items, null);
    }

    static PurchaseResponse fromThrowable(final Throwable throwable, final PurchaseRequest.PurchaseAPI purchaseAPI) {
        // Only the throwable and its direct cause are checked. An IOException nested deeper is
        // reported as a general failure.
        final String error = (throwable instanceof java.io.IOException || throwable.getCause() instanceof java.io.IOException)
                ? PurchaseError.PURCHASE_IO_EXCEPTION.jsonKey() : PurchaseError.PURCHASE_GENERAL_FAILURE.jsonKey();
        // The stack trace is kept as a string so putResult can add it to the broadcast.
        return new PurchaseResponse(purchaseAPI, false, null, error, new JSONObject(),
                Log.getStackTraceString(throwable));
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getPurchaseErrors() {
        return purchaseErrors;
    }

    /**
     * @param requestExtras the purchase intent's extras, which the response carries on.
     */
    public Intent toIntent(final Bundle requestExtras) {
        final Intent intent = new Intent();
        if (requestExtras != null) {
            intent.putExtras(requestExtras);
        }
        // The order-wide result is written after the request extras are copied, so it replaces any
        // extras with the same names.
        putResult(intent, null);
        if (purchaseAPI == PurchaseRequest.PurchaseAPI.ORDER_ITEMS) {
            intent.setAction(ACTION_MULTILINE_RESPONSE);
            // Each item intent is copied and given the order id plus its own success, error and
            // fulfillment state, and the new list replaces the old one. When the extras hold no
            // list, no per-item results are added.
            final ArrayList<Intent> requests = intent.getParcelableArrayListExtra(EXTRA_PURCHASE_REQUESTS);
            if (requests != null) {
                final ArrayList<Intent> items = new ArrayList<Intent>();
                for (final Intent request : requests) {
                    final Intent item = new Intent(request);
                    // String.valueOf turns a missing ASIN into "null", so the lookup finds nothing
                    // and that item falls back to the order-wide result.
                    putResult(item, itemStatus.optJSONObject(String.valueOf(item.getStringExtra(PurchaseRequest.EXTRA_ASIN))));
                    items.add(item);
                }
                intent.putParcelableArrayListExtra(EXTRA_PURCHASE_REQUESTS, items);
            }
        } else {
            intent.setAction(ACTION_RESPONSE);
            final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
            // For a single purchase, only the fulfillment state comes from the item status.
            // Success and errors stay order-wide.
            final JSONObject status = asin == null ? null : itemStatus.optJSONObject(asin);
            if (status != null) {
                intent.putExtra(EXTRA_FULFILLMENT_STATE, status.optString("fulfillmentState", null));
            }
        }
        return intent;
    }

    private void putResult(final Intent intent, final JSONObject status) {
        // The order id is written on both paths and may be null.
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        if (status == null) {
            intent.putExtra(EXTRA_SUCCESS, successful);
            intent.putExtra(EXTRA_PURCHASE_ERRORS, purchaseErrors);
            // The stack trace is added only on the order-wide path, and only when the response
            // came from a thrown error.
            if (exceptionStackTrace != null) {
                intent.putExtra(EXTRA_EXCEPTION_STACK_TRACE, exceptionStackTrace);
            }
        } else {
            // At item level, success holds only when the item error is absent or NO_ERROR; the
            // modified-request key is not counted as success here.
            final String error = status.optString("purchaseError", null);
            intent.putExtra(EXTRA_SUCCESS, error == null || PurchaseError.NO_ERROR.jsonKey().equals(error));
            intent.putExtra(EXTRA_PURCHASE_ERRORS, error);
            intent.putExtra(EXTRA_FULFILLMENT_STATE, status.optString("fulfillmentState", null));
        }
    }
}
