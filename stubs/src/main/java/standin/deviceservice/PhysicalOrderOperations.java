// Stand-in operations of the in-app physical-order service (associate details, purchase receipts),
// served by the device-service stand-in once service config points mas-iap-physical-service at it.
// Unpaid: it knows no order and issues no receipt unless a test's own call places the order; the
// requests it gets are kept by the device-service stand-in.
package standin.deviceservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhysicalOrderOperations {

    /** An order a test placed: the app it was placed from and the item bought. */
    private static final class Order {
        final String appAsin;
        final String asin;
        final long purchaseDate;

        Order(String appAsin, String asin, long purchaseDate) {
            this.appAsin = appAsin;
            this.asin = asin;
            this.purchaseDate = purchaseDate;
        }
    }

    private final Map<String, String[]> associates = new HashMap<String, String[]>();
    private final Map<String, Order> orders = new HashMap<String, Order>();

    private PhysicalOrderOperations() {
    }

    /** Adds the physical-order operations to the stand-in and returns their state. */
    public static PhysicalOrderOperations register(DeviceServiceStandIn deviceService) {
        final PhysicalOrderOperations ops = new PhysicalOrderOperations();
        deviceService.setOperation("getAssociateDetails", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return ops.associateDetails(request.body.getJSONObject("appId").getString("id"));
            }
        });
        deviceService.setOperation("getPhysicalPurchaseReceipts", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return ops.receipts(request.body.getJSONObject("appId").getString("id"),
                        request.body.getJSONArray("orderIds"));
            }
        });
        return ops;
    }

    /** The associate tag and app token the service answers for the app. */
    public synchronized void setAssociate(String appAsin, String associateTag, String appToken) {
        associates.put(appAsin, new String[] { associateTag, appToken });
    }

    /** Places an order for the item from the app: from now on the order has a receipt. */
    public synchronized void placeOrder(String orderId, String appAsin, String asin) {
        orders.put(orderId, new Order(appAsin, asin, System.currentTimeMillis()));
    }

    private synchronized JSONObject associateDetails(String appAsin) throws JSONException {
        final String[] associate = associates.get(appAsin);
        final JSONObject answer = new JSONObject();
        if (associate != null) {
            answer.put("associateTag", associate[0]).put("appToken", associate[1]);
        }
        return answer;
    }

    /** A receipt for each order id that is an order placed from the app; none for any other id. */
    private synchronized JSONObject receipts(String appAsin, JSONArray orderIds) throws JSONException {
        final JSONArray receipts = new JSONArray();
        for (int i = 0; i < orderIds.length(); i++) {
            final String orderId = orderIds.getString(i);
            final Order order = orders.get(orderId);
            if (order != null && order.appAsin.equals(appAsin)) {
                receipts.put(new JSONObject()
                        .put("receiptId", "receipt-" + orderId)
                        .put("orderId", orderId)
                        .put("lineItemId", orderId + "-1")
                        .put("asin", order.asin)
                        .put("quantity", 1)
                        .put("status", "Active")
                        .put("purchaseDate", order.purchaseDate)
                        .put("lastUpdatedDate", order.purchaseDate));
            }
        }
        return new JSONObject().put("receipts", receipts);
    }
}
