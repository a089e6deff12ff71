package com.amazon.iap.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.ServerReceipt;

import org.json.JSONObject;

/**
 * A response class for getting purchase information.
 * 
 */
public class GetReceiptResponse extends Unmarshallable {
    private ServerReceipt receipt;
    private String displayMessageKey;
    private Boolean orderConditionTerminal;

    /**
     * Gets the ServerReceipt returned by the request.
     * 
     * @return The ServerReceipt returned by the request.
     */
    public ServerReceipt getReceipt() {
        return this.receipt;
    }

    /**
     * Gets whether the server reported the order condition as terminal.
     * 
     * @return True if the order condition is terminal. False otherwise.
     */
    public Boolean isOrderConditionTerminal() {
        return this.orderConditionTerminal;
    }

    /**
     * Gets the display message key returned by the server.
     * 
     * @return The display message key returned by the server.
     */
    public String getDisplayMessageKey() {
        return displayMessageKey;
    }

    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);

        final JSONObject receiptJson = object.optJSONObject("receipt");
        // When "receipt" is absent, null is passed to the helper.
        receipt = ReceiptResponseHelper.fromJson(receiptJson);
        displayMessageKey = (String) JsonUtil.optGet(object,
                "displayMessageKey");
        // optBoolean returns false for a missing or non-boolean value, so this Boolean is never
        // null after parsing.
        orderConditionTerminal = object.optBoolean("orderConditionTerminal");
    }
}
