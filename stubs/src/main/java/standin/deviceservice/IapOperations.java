// Stand-in for the in-app-purchase service (issue 10's part of the DeviceServiceStandIn, reached
// through the "mas-iap-service" entry of service config, which ServiceEndpointInterceptor points the
// IAP client at): orders, receipts, entitlements and fulfilment status. An order is placed only for
// an item a test's own call marked paid (DeviceServiceStandIn.markPaid); every other purchase answers
// unpaid and no receipt is issued. Placed orders are kept; their receipts are what the receipt,
// entitlement and consumable calls answer.
package standin.deviceservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapOperations {
    private final DeviceServiceStandIn deviceService;
    private final List<JSONObject> receipts = new ArrayList<JSONObject>();
    private final Map<String, String> productTypes = new HashMap<String, String>();

    IapOperations(DeviceServiceStandIn deviceService) {
        this.deviceService = deviceService;
        deviceService.setOperation("purchase", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return purchase(request.body, request.headers.get("x-adp-authentication-token"));
            }
        });
        deviceService.setOperation("getReceipt", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONObject receipt = findReceipt("orderId", request.body.optString("orderId", null));
                if (receipt == null) {
                    return new JSONObject().put("orderConditionTerminal", true)
                            .put("displayMessageKey", "mas.iap.purchase_error_no_order");
                }
                return new JSONObject().put("receipt", receipt).put("orderConditionTerminal", true);
            }
        });
        deviceService.setOperation("getEntitlements", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray entitlements = new JSONArray();
                for (JSONObject receipt : receiptsOfType("NONCONSUMABLE")) {
                    entitlements.put(new JSONObject().put("asin", receipt.getJSONObject("productId").getString("asin"))
                            .put("dateAcquired", receipt.getLong("purchaseDate")).put("status", "Active")
                            .put("token", receipt.getString("purchaseToken")).put("signature", receipt.getString("signature"))
                            .put("receiptId", receipt.getString("receiptId")));
                }
                return new JSONObject().put("entitlements", entitlements).put("hasMore", false);
            }
        });
        deviceService.setOperation("getConsumablePurchases", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray purchases = new JSONArray();
                for (JSONObject receipt : receiptsOfType("CONSUMABLE")) {
                    purchases.put(receipt);
                }
                return new JSONObject().put("consumablePurchases", purchases).put("hasMore", false);
            }
        });
        deviceService.setOperation("setReceiptFulfillmentStatus", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONObject receipt = findReceipt("receiptId", request.body.optString("receiptId", null));
                if (receipt != null) {
                    receipt.put("fulfillmentStatus", request.body.optString("fulfillmentStatus"));
                }
                return new JSONObject();
            }
        });
    }

    private synchronized JSONObject purchase(JSONObject body, String deviceToken) throws JSONException {
        final JSONObject item = body.optJSONObject("item");
        final String asin = item == null ? null : item.optString("asin", null);
        if (asin == null || !deviceService.isPaid(asin)) {
            return new JSONObject().put("orderStatus", "PaymentInstrumentError").put("fulfillmentStatus", "Unknown")
                    .put("displayMessageKey", "mas.iap.purchase_error_payment_declined");
        }
        final int number = receipts.size() + 1;
        final JSONObject metadata = body.optJSONObject("signatureOptions") == null ? new JSONObject()
                : body.getJSONObject("signatureOptions").optJSONObject("metadata");
        final JSONObject receipt = new JSONObject()
                .put("receiptId", "receipt-" + number)
                .put("orderId", "order-" + number)
                .put("requestId", body.optString("requestId"))
                .put("productId", item)
                .put("appId", new JSONObject().put("asin", metadata == null ? null : metadata.optString("parentAppAsin")))
                .put("productType", productTypes.containsKey(asin) ? productTypes.get(asin) : "NONCONSUMABLE")
                .put("deviceId", deviceToken)
                .put("purchaseDate", System.currentTimeMillis() / 1000L)
                .put("purchaseToken", "token-" + number)
                .put("signature", "signature-" + number);
        receipts.add(receipt);
        return new JSONObject().put("orderStatus", "Success").put("fulfillmentStatus", "Unknown")
                .put("orderId", receipt.getString("orderId"));
    }

    private synchronized JSONObject findReceipt(String key, String value) {
        for (JSONObject receipt : receipts) {
            if (value != null && value.equals(receipt.optString(key, null))) {
                return receipt;
            }
        }
        return null;
    }

    private synchronized List<JSONObject> receiptsOfType(String type) {
        final List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject receipt : receipts) {
            if (type.equals(receipt.optString("productType"))) {
                result.add(receipt);
            }
        }
        return result;
    }

    /** Sets an item's product type (CONSUMABLE, NONCONSUMABLE, SUBSCRIPTION); items default to NONCONSUMABLE. */
    public synchronized void setProductType(String asin, String productType) {
        productTypes.put(asin, productType);
    }

    /** The receipts of the orders placed so far, in order. */
    public synchronized List<JSONObject> getReceipts() {
        return new ArrayList<JSONObject>(receipts);
    }
}
