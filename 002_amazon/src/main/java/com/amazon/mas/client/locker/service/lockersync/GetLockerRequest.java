/*
 * Builds the JSON request for one page of the getLocker call. The request carries a sort field, a
 * descending flag and an optional paging cursor. fromIntent reads these from intent extras. toJson
 * emits {"ecid"?, "body": {"sort", "useDescending", "cursor"?}}, so a request with no cursor has
 * no "cursor" key in its body.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Represents a request for more data in the getLocker API
     * { "sort": "acquisition_date", "cursor": "<cursor>", "useDescending": true }
     */
public class GetLockerRequest extends LockerSyncRequest {
    /**
     * Only sort and the sync type are validated. The cursor may be null or empty.
     */
    public GetLockerRequest(String sort, final String cursor, String incremental, boolean descending) {
            if (TextUtils.isEmpty(sort)) {
                throw new IllegalArgumentException("Sort type must not be empty");
            }else if (TextUtils.isEmpty(incremental)) {
                throw new IllegalArgumentException("Sync type must not be empty");
            }
            this.sortType = sort;
            this.sortInDescendingOrder = descending;
            this.cursor = cursor;
            // This throws IllegalArgumentException unless the string is exactly the name of a
            // LockerSyncType constant.
            this.syncType = LockerSyncService.LockerSyncType.valueOf(incremental);
        }

        /**
         * @param intent an intent with the proper sort extras set.
         * @return a new GetLockerRequest based upon the intent parameters
         */
        public static GetLockerRequest fromIntent(Intent intent) {
            if (intent == null) {
                throw new IllegalArgumentException("Intent must not be null");
            }
            // This one sort value also decides the descending flag passed to the constructor
            // below.
            final String sort = intent.getStringExtra("lockerSync.sort");
            final GetLockerRequest request = new GetLockerRequest(
                    sort,
                    intent.getStringExtra("lockerSync.cursor"),
                    intent.getStringExtra("lockersync.syncType"),
                    sortDescOnSortType(sort, intent.getBooleanExtra("lockerSync.useDescending", true)));
            return request;
        }

        public JSONObject toJson() throws JSONException {
            final JSONObject root = new JSONObject();
            final JSONObject body = new JSONObject();
            body.put("sort", sortType);
            body.put("useDescending", sortInDescendingOrder);
            // A null or "" cursor is left out. For example, a cursor of "abc" gives body
            // {"sort":…, "useDescending":…, "cursor":"abc"}.
            if (!TextUtils.isEmpty(cursor)) {
                body.put("cursor", cursor);
            }
            // "ecid" is added at the root, beside "body", and only when a customer ID is set.
            if (!TextUtils.isEmpty(customerID)) {
                root.put("ecid", customerID);
            }
            root.put("body", body);
            return root;
        }
}
