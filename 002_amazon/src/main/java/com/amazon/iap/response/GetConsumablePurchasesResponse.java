package com.amazon.iap.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.ConsumablePurchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A response class for retrieving consumable purchases by using the user's
 * consumable purchases cursor.
 * 
 */
public class GetConsumablePurchasesResponse extends Unmarshallable {
    private List<ConsumablePurchase> consumablePurchases;
    private String cursor;
    private boolean hasMore;

    /**
     * Gets the consumable purchases returned by the request.
     * 
     * @return The consumable purchases returned by the request.
     */
    public List<ConsumablePurchase> getConsumablePurchases() {
        return consumablePurchases;
    }

    /**
     * Gets the cursor provided on the request.
     * 
     * @return Cursor provided on the request.
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * Gets whether more consumable purchase results can be returned with the
     * same cursor provided on the request.
     * 
     * @return True if more consumable purchase results can be returned with the
     *         same cursor provided on the request. False otherwise.
     */
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);
        this.cursor = (String) JsonUtil.optGet(object, "cursor");
        // A missing or non-boolean flag reads as false, meaning no further results.
        this.hasMore = object.optBoolean("hasMore", false);

        consumablePurchases = new ArrayList<ConsumablePurchase>();
        final JSONArray arr = object.optJSONArray("consumablePurchases");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                final JSONObject purchaseJson = arr.optJSONObject(i);
                // Non-object elements are skipped, so the list can be shorter than the array. The
                // helper returns null only for null input, so no null entries are added.
                if (purchaseJson != null) {
                    final ConsumablePurchase purchase = ConsumablePurchaseResponseHelper
                            .fromJson(purchaseJson);
                    consumablePurchases.add(purchase);
                }
            }
        }
    }
}
