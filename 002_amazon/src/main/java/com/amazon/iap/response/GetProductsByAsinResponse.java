/*
 * Builds a map from each key of the response's "itemMap" object to a CatalogItem parsed by
 * ProductResponseHelper, after the base class has read its own fields.
 */
package com.amazon.iap.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.mas.client.iap.type.CatalogItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A response class for getting product information.
 * 
 */
public class GetProductsByAsinResponse extends Unmarshallable {
    /**
     * This stays null until fromJson runs, and also stays null when "itemMap" is missing or is not
     * a JSON object.
     */
    protected Map<String, CatalogItem> asinToCatalogItemMap;

    public Map<String, CatalogItem> getAsinToCatalogItemMap() {
        return this.asinToCatalogItemMap;
    }

    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);

        JSONObject map = object.optJSONObject("itemMap");
        if (map != null) {
            asinToCatalogItemMap = new HashMap<String, CatalogItem>();
            Iterator<?> i = map.keys();
            while (i.hasNext()) {
                String name = (String) i.next();
                // A key whose value is not a JSON object is left out of the map, so the map can
                // have fewer entries than "itemMap" has keys.
                JSONObject itemJson = map.optJSONObject(name);
                if (itemJson != null) {
                    CatalogItem item = ProductResponseHelper.fromJson(itemJson);
                    asinToCatalogItemMap.put(name, item);
                }
            }
        }
    }
}
