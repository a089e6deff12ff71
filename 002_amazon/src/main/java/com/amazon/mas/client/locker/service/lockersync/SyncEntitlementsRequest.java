package com.amazon.mas.client.locker.service.lockersync;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an entitlement synchronization request.
 */
public class SyncEntitlementsRequest extends LockerSyncRequest {

    private String syncToken;
    private final int maxEntitlements;

    /**
     * Constructs a new instance of this class.
     *
     * @param sortType Must not be empty or null
     * @param cursor The cursor value as returned from the previous
     * <code>syncEntitlements</code> call. Can be null for first call.
     * @param syncType Must be non-empty.
     */
    public SyncEntitlementsRequest(String sortType, String cursor, String syncType,
                                   boolean sortInDescendingOrder, int maxEntitlements) {
        // TextUtils.isEmpty rejects both null and "", so neither string can reach valueOf below.
        if (TextUtils.isEmpty(sortType)) {
            throw new IllegalArgumentException("Sort type must not be empty");
        }
        if (TextUtils.isEmpty(syncType)) {
            throw new IllegalArgumentException("Sync type must not be empty");
        }

        this.sortType = sortType;
        this.sortInDescendingOrder = sortInDescendingOrder;
        // The cursor may be null; toJson leaves it out when it is null or empty.
        this.cursor = cursor;
        // valueOf is case-sensitive and throws IllegalArgumentException unless syncType exactly
        // matches a constant name.
        this.syncType = LockerSyncService.LockerSyncType.valueOf(syncType);
        this.maxEntitlements = maxEntitlements;
    }

    /**
     * @return The token provided by the previous response.
     */
    public String getSyncToken() {
        return syncToken;
    }

    /**
     * @param syncToken String to set.
     */
    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    /**
     * Creates an instance of this class from an intent.
     *
     * @param intent Must not be null.
     * @return A new instance of this class with fields populated by the intent
     * extras.
     */
    public static SyncEntitlementsRequest fromIntent(Intent intent) {
        if (null == intent) {
            throw new IllegalArgumentException("Intent must not be null");
        }
        // Extra keys are case-sensitive: the sync type is read from "lockersync.syncType" and the
        // others from "lockerSync.*". A missing sort extra makes the constructor throw.
        final String sortType = intent.getStringExtra("lockerSync.sort");
        // The page size is fixed at 40. Descending order defaults to true when the extra is
        // absent, before sortDescOnSortType is applied.
        final SyncEntitlementsRequest request =
            new SyncEntitlementsRequest(sortType, intent.getStringExtra("lockerSync.cursor"),
                    		intent.getStringExtra("lockersync.syncType"),
                        sortDescOnSortType(sortType, intent.getBooleanExtra("lockerSync.useDescending", true)),
                        40);
        return request;
    }

	@Override
	public JSONObject toJson() throws org.json.JSONException{ 
		JSONObject request = new JSONObject();
		JSONObject body = new JSONObject();
		body.put("sort", sortType);
		body.put("useDescending", sortInDescendingOrder);
		// org.json drops a key that is put with a null value, so syncToken is left out until it is
		// set.
		body.put("syncToken", syncToken);
		body.put("maxEntitlements", maxEntitlements);
		if(!TextUtils.isEmpty(cursor)) body.put("cursor", cursor);
		// The customer ID goes at the top level, beside body rather than inside it, and only when
		// it is non-empty.
		if(!TextUtils.isEmpty(customerID)) request.put("ecid", customerID);
		request.put("body", body);
		return request;
	}
}
