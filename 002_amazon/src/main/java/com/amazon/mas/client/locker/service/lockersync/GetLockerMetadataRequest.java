/*
 * Builds the JSON body for the locker-metadata call. The body holds a sort field, a descending
 * flag and an array of asin/contentId/hash entries, wrapped under "body", with "ecid" at the top
 * level when a customer ID is set. fromIntent fills in the sort settings and the sync type. The
 * asin list has to be set through setListOfAsinInfoForGetLockerMetadata before toJson is called,
 * because toJson walks that list.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a request for more data in the getLockerMetadata API
 * Sample json schema:
 * {
 *    "body": {
 *       "asins":[
 *          {
 *             "asin":"B000000001",
 *             "contentId":"CONTENT0000001",
 *             "hash":"1234"
 *          },
 *          {
 *             "asin":"B000000002",
 *             "contentId":"CONTENT0000002",
 *             "hash":"abcd"
 *          }
 *       ],
 *       "sort":"purchase_date",
 *       "useDescending":true
 *    }
 * }
 */
public class GetLockerMetadataRequest extends LockerSyncRequest {

    /**
     * This stays null until the setter runs, and toJson would then throw a NullPointerException.
     */
    private List<AsinInfoForGetLockerMetadata> listOfAsinInfoForGetLockerMetadata;

    public GetLockerMetadataRequest(String sort, String incremental, boolean descending) {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing intent extra fails
        // here.
        if (TextUtils.isEmpty(sort)) {
            throw new IllegalArgumentException("Sort type must not be empty");
        }else if (TextUtils.isEmpty(incremental)) {
            throw new IllegalArgumentException("Sync type must not be empty");
        }
        sortType = sort;
        sortInDescendingOrder = descending;
        // Enum valueOf is case-sensitive and throws IllegalArgumentException for any string that
        // is not the exact name of a constant.
        syncType = LockerSyncService.LockerSyncType.valueOf(incremental);
    }

    public void setListOfAsinInfoForGetLockerMetadata(List<AsinInfoForGetLockerMetadata> list){
        if (list == null) {
            // A null list becomes empty, so toJson writes "asins":[] instead of failing.
            listOfAsinInfoForGetLockerMetadata = new ArrayList<AsinInfoForGetLockerMetadata>();
        } else {
            // The list is copied, so later changes to the caller's list do not change this
            // request.
            listOfAsinInfoForGetLockerMetadata = new ArrayList<AsinInfoForGetLockerMetadata>(list);
        }
    }

    /**
     * @param intent an intent with the proper sort extras set.
     * @return a new GetLockerMetadataRequest based upon the intent parameters
     */
    public static GetLockerMetadataRequest fromIntent(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("Intent must not be null");
        }
        // The sort value is read once and used for two things: the sort field and the choice of
        // descending order.
        final String sort = intent.getStringExtra("lockerSync.sort");
        final GetLockerMetadataRequest request = new GetLockerMetadataRequest(
                sort,
                intent.getStringExtra("lockersync.syncType"),
                sortDescOnSortType(sort, intent.getBooleanExtra("lockerSync.useDescending", true)));
        return request;
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject root = new JSONObject();
        final JSONObject body = new JSONObject();
        body.put("sort", sortType);
        body.put("useDescending", sortInDescendingOrder);

        final JSONArray asinsJSON = new JSONArray();
        // Each entry is turned into its own object with asin, contentId and hash, in list order.
        for (int i=0; i<listOfAsinInfoForGetLockerMetadata.size();i++){
            asinsJSON.put(listOfAsinInfoForGetLockerMetadata.get(i).toJson());
        }
        body.put("asins",asinsJSON);

        // "ecid" is left out when customerID is null or "", so the root then holds only "body".
        if (!TextUtils.isEmpty(customerID)) {
            root.put("ecid", customerID);
        }
        root.put("body", body);
        return root;
    }
}
