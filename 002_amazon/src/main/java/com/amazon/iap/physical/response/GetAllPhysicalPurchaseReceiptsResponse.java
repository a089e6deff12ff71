/*
 * Extends the receipt-list reply with paging state: after the parent class fills the receipts,
 * fromJson reads the cursor and the hasMore flag.
 */
package com.amazon.iap.physical.response;

import com.amazon.iap.client.util.JsonUtil;

import org.json.JSONObject;

public class GetAllPhysicalPurchaseReceiptsResponse extends GetPhysicalPurchaseReceiptsResponse {

    private static final String TAG = GetAllPhysicalPurchaseReceiptsResponse.class.getSimpleName();

    private String cursor;
    private boolean hasMore;

    /**
     * @return cursor value.
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * @return has more value.
     */
    public boolean hasMore(){
        return hasMore;
    }

    @Override
    public void fromJson(final JSONObject object) {
        super.fromJson(object);

        cursor = (String) JsonUtil.optGet(object, "cursor");

        // hasMore keeps its current value, false for a new object, when the reply has no hasMore
        // entry.
        final Boolean more = (Boolean) JsonUtil.optGet(object, "hasMore");
        if (more != null) {
            hasMore = more;
        }
    }

}
