// Stand-in for the in-app-purchase service (part of the DeviceServiceStandIn, reached
// through the "mas-iap-service" entry of service config, which ServiceEndpointInterceptor points the
// IAP client at): orders, subscriptions, receipts, entitlements and fulfilment status. An order or
// subscription is placed only for an item a test's own call marked paid (DeviceServiceStandIn.markPaid);
// every other purchase answers unpaid and no receipt is issued. A request is the customer's whose
// registered device key made its x-amz-mas-signature (LockerOperations.addCustomer names a device
// token's customer); placed orders are kept under that customer, and their receipts are what the
// receipt, entitlement, consumable and subscription calls answer.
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
    private final Map<String, JSONObject> items = new HashMap<String, JSONObject>();

    IapOperations(DeviceServiceStandIn deviceService) {
        this.deviceService = deviceService;
        deviceService.setOperation("purchase", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONObject receipt = place(request, null);
                if (receipt == null) {
                    return new JSONObject().put("orderStatus", "PaymentInstrumentError").put("fulfillmentStatus", "Unknown")
                            .put("displayMessageKey", "mas.iap.purchase_error_payment_declined");
                }
                return new JSONObject().put("orderStatus", "Success").put("fulfillmentStatus", "Unknown")
                        .put("orderId", receipt.getString("orderId"));
            }
        });
        deviceService.setOperation("subscribe", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONObject receipt = place(request, "SUBSCRIPTION");
                if (receipt == null) {
                    return new JSONObject().put("subscribeStatus", "PaymentInstrumentError").put("resubscribed", false)
                            .put("displayMessageKey", "mas.iap.purchase_error_payment_declined");
                }
                return new JSONObject().put("subscribeStatus", "Success").put("resubscribed", false)
                        .put("orderId", receipt.getString("orderId")).put("receipt", answered(receipt))
                        .put("subscription", subscriptionOf(receipt));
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
                return new JSONObject().put("receipt", answered(receipt))
                        .put("orderConditionTerminal", true);
            }
        });
        deviceService.setOperation("getEntitlements", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray entitlements = new JSONArray();
                for (JSONObject receipt : receiptsOf(request, "NONCONSUMABLE", request.body.optString("asin", null))) {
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
                final JSONObject appId = request.body.optJSONObject("appId");
                final JSONArray purchases = new JSONArray();
                for (JSONObject receipt : receiptsOf(request, "CONSUMABLE", appId == null ? null : appId.optString("asin", null))) {
                    purchases.put(answered(receipt));
                }
                return new JSONObject().put("consumablePurchases", purchases).put("hasMore", false);
            }
        });
        deviceService.setOperation("getSubscriptions", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray subscriptions = new JSONArray();
                for (JSONObject receipt : receiptsOf(request, "SUBSCRIPTION", null)) {
                    subscriptions.put(subscriptionOf(receipt));
                }
                return new JSONObject().put("subscriptionItems", subscriptions);
            }
        });
        deviceService.setOperation("getSubscriptionHistory", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final String asin = request.body.getJSONObject("item").getString("asin");
                final JSONArray history = new JSONArray();
                for (JSONObject receipt : receiptsOf(request, "SUBSCRIPTION", null)) {
                    if (asin.equals(receipt.getJSONObject("productId").getString("asin"))) {
                        history.put(new JSONObject().put("start", receipt.getLong("purchaseDate")).put("status", "Active")
                                .put("token", receipt.getString("purchaseToken")).put("signature", receipt.getString("signature"))
                                .put("receiptId", receipt.getString("receiptId")));
                    }
                }
                return new JSONObject().put("subscriptionHistory", history);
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

    /**
     * Places the order or subscription of the request's item if it is paid, as a receipt of the
     * requesting device's customer; null when unpaid.
     */
    private synchronized JSONObject place(DeviceServiceStandIn.Request request, String productType) throws JSONException {
        final JSONObject item = request.body.optJSONObject("item");
        final String asin = item == null ? null : item.optString("asin", null);
        if (asin == null || !deviceService.isPaid(asin)) {
            return null;
        }
        final JSONObject catalogItem = items.containsKey(asin) ? items.get(asin) : new JSONObject();
        final int number = receipts.size() + 1;
        final String deviceToken = signerOf(request);
        final JSONObject receipt = new JSONObject()
                .put("receiptId", "receipt-" + number)
                .put("orderId", "order-" + number)
                .put("requestId", request.body.optString("requestId"))
                .put("productId", item)
                .put("sku", catalogItem.optString("sku", asin))
                .put("termsId", request.body.optJSONObject("termsItem"))
                .put("appId", catalogItem.optJSONObject("appId"))
                .put("productType", productType != null ? productType : catalogItem.optString("productType", "NONCONSUMABLE"))
                .put("customerId", deviceService.locker.customerOfToken(deviceToken))
                .put("deviceId", deviceToken)
                .put("purchaseDate", System.currentTimeMillis() / 1000L)
                .put("purchaseToken", "token-" + number)
                .put("signature", "signature-" + number);
        receipts.add(receipt);
        return receipt;
    }

    /**
     * The device token that signed the request: its x-amz-mas-signature is "signature:time", the
     * signature over method, path, time, body and the device's token, made with the device's key.
     */
    String signerOf(DeviceServiceStandIn.Request request) {
        final String header = request.headers.get("x-amz-mas-signature");
        final int colon = header == null ? -1 : header.indexOf(':');
        if (colon < 0) {
            return null;
        }
        return deviceService.signerOf(request.method + "\n" + request.path + "\n" + header.substring(colon + 1) + "\n"
                + request.bodyText + "\n", header.substring(0, colon));
    }

    /** The receipt as the service answers it. */
    private static JSONObject answered(JSONObject receipt) throws JSONException {
        final JSONObject copy = new JSONObject(receipt.toString());
        copy.remove("termsId");
        return copy;
    }

    private static JSONObject subscriptionOf(JSONObject receipt) throws JSONException {
        return new JSONObject().put("subscriptionId", "subscription-" + receipt.getString("receiptId"))
                .put("id", receipt.getJSONObject("productId")).put("termsId", receipt.optJSONObject("termsId"))
                .put("parentAppId", receipt.optJSONObject("appId"))
                .put("statusStartDate", receipt.getLong("purchaseDate")).put("status", "Active").put("autoRenew", true);
    }

    private synchronized JSONObject findReceipt(String key, String value) {
        for (JSONObject receipt : receipts) {
            if (value != null && value.equals(receipt.optString(key, null))) {
                return receipt;
            }
        }
        return null;
    }

    /** The receipts of the type that the requesting device's customer holds, for the app if one is named. */
    private synchronized List<JSONObject> receiptsOf(DeviceServiceStandIn.Request request, String type, String appAsin)
            throws JSONException {
        final String customerId = deviceService.locker.customerOfToken(signerOf(request));
        final List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject receipt : receipts) {
            if (type.equals(receipt.optString("productType")) && customerId != null
                    && customerId.equals(receipt.optString("customerId", null))
                    && (appAsin == null || appAsin.equals(receipt.optJSONObject("appId") == null ? null
                            : receipt.getJSONObject("appId").optString("asin", null)))) {
                result.add(receipt);
            }
        }
        return result;
    }

    /**
     * Adds an item of an app (ASIN and version) to the catalog, with its vendor SKU and product type
     * (CONSUMABLE, NONCONSUMABLE, SUBSCRIPTION). Receipts name an item's app and SKU from here.
     */
    public synchronized void addItem(String asin, String sku, String productType, String appAsin, String appVersion)
            throws JSONException {
        items.put(asin, new JSONObject().put("sku", sku).put("productType", productType)
                .put("appId", new JSONObject().put("asin", appAsin).put("version", appVersion)));
    }

    /** The receipts of the orders placed so far, in order. */
    public synchronized List<JSONObject> getReceipts() {
        return new ArrayList<JSONObject>(receipts);
    }
}
