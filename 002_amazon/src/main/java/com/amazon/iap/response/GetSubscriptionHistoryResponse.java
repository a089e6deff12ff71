/*
 * Fills one page of the user's subscription history from a server JSON response. It stores the
 * paging cursor, then turns each JSON object in the "subscriptionHistory" array into a
 * SubscriptionHistoryEntry. Each entry gets start and end dates, a status, a token, a signature
 * and a receipt id. Unlike the entitlements response, no hasMore flag is read, so the cursor is
 * the only paging state kept here.
 */
package com.amazon.iap.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.Subscription;
import com.amazon.mas.client.iap.type.SubscriptionHistoryEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A response class providing the user's subscription transaction history.
 * 
 */
public class GetSubscriptionHistoryResponse extends Unmarshallable {
    protected String cursor;
    /**
     * Stays null when the array is missing or empty. Elements that are not objects are skipped, so
     * the list can be shorter than the array.
     */
    protected List<SubscriptionHistoryEntry> entries;

    /**
     * Gets the cursor provided on the request.
     * 
     * @return Cursor provided on the request.
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * Get the user's subscription transaction history.
     * 
     * @return The user's subscription transaction history.
     */
    public List<SubscriptionHistoryEntry> getEntries() {
        return entries;
    }

    @Override
    public void fromJson(JSONObject object) {
        // The base class reads its fields from the same object before the cursor and the entries
        // are set.
        super.fromJson(object);
        this.cursor = (String) JsonUtil.optGet(object, "cursor");

        final JSONArray arr = object.optJSONArray("subscriptionHistory");
        if (arr != null && arr.length() > 0) {
            entries = new ArrayList<SubscriptionHistoryEntry>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                final JSONObject historyJson = arr.optJSONObject(i);
                if (historyJson != null) {

                    Date startDate = null;
                    // optLong returns 0 for a missing or non-numeric "start", which leaves
                    // startDate null. A positive value is in seconds, e.g. 86400 becomes new
                    // Date(86400000L), one day after the epoch.
                    final long start = historyJson.optLong("start");
                    if (start > 0) {
                        startDate = new Date(1000L * start);
                    }

                    Date endDate = null;
                    // endDate is handled on its own, so an entry with a positive start but no
                    // positive "end" keeps a null endDate.
                    final long end = historyJson.optLong("end");
                    if (end > 0) {
                        endDate = new Date(1000L * end);
                    }

                    // The status goes through Subscription.SubscriptionStatus.toEnum, and unlike
                    // the entitlement status it is not checked or logged here.
                    @SuppressWarnings("rawtypes")
                    final Subscription.SubscriptionStatus status = Subscription.SubscriptionStatus.toEnum((String) JsonUtil.optGet(
                            historyJson, "status"));

                    // The purchase token comes from the "token" key, as it does for entitlements.
                    @SuppressWarnings("rawtypes")
                    final String purchaseToken = (String) JsonUtil.optGet(historyJson,
                            "token");

                    @SuppressWarnings("rawtypes")
                    final String purchaseSignature = (String) JsonUtil.optGet(
                            historyJson, "signature");

                    @SuppressWarnings("rawtypes")
                    final String receiptId = (String) JsonUtil.optGet(historyJson,
                            "receiptId");

                    // Each built entry is appended in array order, so the list keeps the order in
                    // which the server sent the entries.
                    final SubscriptionHistoryEntry entry = new SubscriptionHistoryEntry.Builder()
                            .setStartDate(startDate).setEndDate(endDate)
                            .setSetStatus(status).setPurchaseToken(purchaseToken)
                            .setPurchaseSignature(purchaseSignature).setReceiptId(receiptId)
                            .build();
                    entries.add(entry);
                }
            }
        }
    }

}
