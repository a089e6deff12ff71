/*
 * Fills one page of the user's entitlements from a server JSON response, after the Unmarshallable
 * base class has handled its part. fromJson stores the paging cursor and the hasMore flag. It then
 * turns each JSON object in the "entitlements" array into an Entitlement, converting epoch-second
 * timestamps to Date and the status string to an enum. The getters only return what the last
 * fromJson call stored, so before that call they return null or false.
 */
package com.amazon.iap.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.type.Entitlement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A response class providing the user's entitlements.
 * 
 */
public class GetEntitlementsResponse extends Unmarshallable {
    private static final Logger Log = Logger.getLogger(GetEntitlementsResponse.class);
    protected String cursor;
    /**
     * optBoolean is given false as its default, so this is false when "hasMore" is missing or is
     * not a boolean.
     */
    protected boolean hasMore;
    /**
     * Stays null rather than empty when the response has no "entitlements" array or the array is
     * empty, so callers of getEntitlements must check for null.
     */
    protected List<Entitlement> entitlements;

    /**
     * Gets the cursor provided on the request.
     * 
     * @return Cursor provided on the request.
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * Get whether more entitlement results can be returned with the cursor
     * provided on the request.
     * 
     * @return True if more entitlement results can be returned with the cursor
     *         provided on the request. False otherwise.
     */
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Gets the user's entitlements.
     * 
     * @return The user's entitlements.
     */
    public List<Entitlement> getEntitlements() {
        return entitlements;
    }

    @Override
    public void fromJson(JSONObject object) {
        // The base class reads its fields from the same object before any entitlement-specific
        // field is set.
        super.fromJson(object);
        this.cursor = (String) JsonUtil.optGet(object, "cursor");
        this.hasMore = object.optBoolean("hasMore", false);

        final JSONArray arr = object.optJSONArray("entitlements");
        if (arr != null && arr.length() > 0) {
            // The list is sized to the array length, but elements that are not JSON objects are
            // skipped, so the list can end up shorter than the array.
            entitlements = new ArrayList<Entitlement>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                final JSONObject entitlementJson = arr.optJSONObject(i);
                if (entitlementJson != null) {
                    @SuppressWarnings("rawtypes")
                    final String asin = (String) JsonUtil.optGet(entitlementJson, "asin");

                    Date dateAcquired = null;
                    // optLong returns 0 when "dateAcquired" is missing or not numeric, which
                    // leaves dateAcquired null. A positive value is in seconds, e.g. 60 becomes
                    // new Date(60000L).
                    final long date = entitlementJson.optLong("dateAcquired");
                    if (date > 0) {
                        dateAcquired = new Date(1000L * date);
                    }

                    @SuppressWarnings("rawtypes")
                    final String purchaseSignature = (String) JsonUtil.optGet(
                            entitlementJson, "signature");

                    // toEnum converts the "status" string, and its result goes into the builder
                    // unchanged, so entitlements with status Unknown still appear in the list.
                    @SuppressWarnings("rawtypes")
                    final Entitlement.EntitlementStatus status = Entitlement.EntitlementStatus.toEnum((String) JsonUtil.optGet(
                            entitlementJson, "status"));

                    if (status == Entitlement.EntitlementStatus.Unknown) {
                        /*
                         * Unrecognized values are kept as the "unknown" enum
                         * value rather than throwing an error.
                         */
                        Log.e("Error converting SubscriptionStatus. Set it to 'unknown'");
                    }

                    // The purchase token is read from the "token" key, not from "purchaseToken".
                    @SuppressWarnings("rawtypes")
                    final String purchaseToken = (String) JsonUtil.optGet(entitlementJson,
                            "token");

                    @SuppressWarnings("rawtypes")
                    final String receiptId = (String) JsonUtil.optGet(entitlementJson,
                            "receiptId");

                    // cancelDate follows the same seconds-to-Date rule as dateAcquired, so a zero
                    // or negative value leaves it null.
                    Date cancelDate = null;
                    final long cancelD = entitlementJson.optLong("cancelDate");
                    if (cancelD > 0) {
                        cancelDate = new Date(1000L * cancelD);
                    }

                    final Entitlement entitlement = new Entitlement.Builder()
                            .setAsin(asin).setDateAcquired(dateAcquired)
                            .setPurchaseSignature(purchaseSignature)
                            .setStatus(status).setPurchaseToken(purchaseToken)
                            .setReceiptId(receiptId)
                            .setCancelDate(cancelDate).build();
                    entitlements.add(entitlement);
                }
            }
        }
    }

}
