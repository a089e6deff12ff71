/*
 * Parses a search reply by reusing GetItemsResponse.getItemsFromJSON on the availableItems array
 * and reading a page count.
 */
package com.amazon.iap.physical.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.physical.type.PhysicalItem;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SearchItemsResponse extends Unmarshallable {

    private static final String TAG = SearchItemsResponse.class.getSimpleName();

    protected List<PhysicalItem> items;
    /**
     * Remains 0 when the reply carries no numOfPages value, since fromJson assigns it only when
     * one is found.
     */
    protected int numOfPages;


    public List<PhysicalItem> getItems() {
            // items is never null after fromJson, because the shared parser returns an empty list
            // at worst.
            return (items == null) ? items : Collections
                    .unmodifiableList(items);
    }

    public int getNumOfPages() {
        return numOfPages;
    }

    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);

        this.items = GetItemsResponse.getItemsFromJSON(object);
        final Integer np = (Integer) JsonUtil.optGet(object, "numOfPages");
        if (np != null) {
            numOfPages = np;
        }
    }
}
