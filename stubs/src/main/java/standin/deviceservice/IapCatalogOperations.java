// Stand-in in-app-purchase service operation of the native purchase screen (reached, like
// IapOperations, through the "mas-iap-service" entry of service config): getProductsByVendorSku
// answers the catalogue items of the app in the request's productId for the SKUs in its
// vendorSkuList, as a test gave them; SKUs the app doesn't sell are left out.
package standin.deviceservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IapCatalogOperations {

    /** Items by app asin and SKU ("asin/sku"). */
    private final Map<String, JSONObject> items = new HashMap<String, JSONObject>();

    private IapCatalogOperations() {
    }

    /** Adds the operation to the stand-in and returns its catalogue. */
    public static IapCatalogOperations register(DeviceServiceStandIn deviceService) {
        final IapCatalogOperations ops = new IapCatalogOperations();
        deviceService.setOperation("getProductsByVendorSku", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return ops.itemMap(request.body.getJSONObject("productId").getString("asin"),
                        request.body.optJSONArray("vendorSkuList"));
            }
        });
        return ops;
    }

    /**
     * Adds an item an app sells: its SKU, asin and version, content type (CONSUMABLE,
     * NONCONSUMABLE), title, price and seller.
     */
    public synchronized void addItem(String appAsin, String sku, String itemAsin, String itemVersion,
            String contentType, String title, String priceValue, String priceCurrency, String seller)
            throws JSONException {
        final JSONObject price = new JSONObject().put("value", priceValue).put("currency", priceCurrency);
        items.put(appAsin + "/" + sku, new JSONObject()
                .put("productId", new JSONObject().put("asin", itemAsin).put("version", itemVersion))
                .put("contentType", contentType).put("vendorSku", sku).put("parentAppAsin", appAsin)
                .put("title", title).put("developerName", seller).put("shortDescription", title + " by " + seller)
                .put("available", true)
                .put("listPrice", price).put("ourPrice", price)
                .put("sellerOfRecord", new JSONObject().put("businessModel", "Agency").put("legalName", seller)));
    }

    private synchronized JSONObject itemMap(String appAsin, JSONArray skus) throws JSONException {
        final JSONObject map = new JSONObject();
        for (int i = 0; skus != null && i < skus.length(); i++) {
            final JSONObject item = items.get(appAsin + "/" + skus.getString(i));
            if (item != null) {
                map.put(skus.getString(i), item);
            }
        }
        return new JSONObject().put("itemMap", map);
    }
}
