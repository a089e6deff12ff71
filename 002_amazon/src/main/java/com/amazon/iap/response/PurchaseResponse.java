package com.amazon.iap.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.ServerReceipt;

import org.json.JSONObject;

/**
 * A response class for a purchase.
 * 
 */
public class PurchaseResponse extends Unmarshallable {
    protected String displayMessageKey;
    protected String errorMessage;
    protected String orderStatus;
    protected String fulfillmentStatus;
    protected String orderId;
    protected ServerReceipt receipt;

    /**
     * Gets the display message key returned by the server.
     * 
     * @return The display message key returned by the server.
     */
    public String getDisplayMessageKey() {
        return displayMessageKey;
    }

    /**
     * Gets the error message returned by the server.
     * 
     * @return The error message returned by the server.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Gets the order status returned by the server.
     * 
     * @return The order status returned by the server.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Gets the fulfillment status returned by the server.
     * 
     * @return The fulfillment status returned by the server.
     */
    public String getFulfillmentStatus() {
        return fulfillmentStatus;
    }

    /**
     * Gets the order ID returned by the server.
     * 
     * @return The order ID returned by the server.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Gets the receipt returned by the server.
     * 
     * @return The receipt returned by the server.
     */
    public ServerReceipt getReceipt() {
        return receipt;
    }

    @Override
    public void fromJson(JSONObject object) {
        // Each string field is read independently, so any of them may be null and any combination
        // may be present together.
        super.fromJson(object);

        this.displayMessageKey = (String) JsonUtil.optGet(object,
                "displayMessageKey");

        this.errorMessage = (String) JsonUtil.optGet(object, "errorMessage");

        this.orderStatus = (String) JsonUtil.optGet(object, "orderStatus");

        this.fulfillmentStatus = (String) JsonUtil.optGet(object, "fulfillmentStatus");

        this.orderId = (String) JsonUtil.optGet(object, "orderId");

        final JSONObject receiptJson = object.optJSONObject("receipt");
        // When "receipt" is absent, null is passed to the helper, and its result becomes the
        // receipt as is.
        receipt = ReceiptResponseHelper.fromJson(receiptJson);

    }

}
