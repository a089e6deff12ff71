// Stand-in for the coins operations of the app-store device service (part of the
// DeviceServiceStandIn): the customer's coins balance, gift purchases and gift redemptions. A gift
// is bought only when a test's own call marked its bundle paid; each bought gift gets a redemption
// token that credits the bundle's amount once.
package standin.deviceservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinsOperations {
    private final DeviceServiceStandIn deviceService;
    private final Map<String, JSONObject> unredeemedGifts = new HashMap<String, JSONObject>();
    private final List<String> issuedTokens = new ArrayList<String>();
    private long balance;

    CoinsOperations(DeviceServiceStandIn deviceService) {
        this.deviceService = deviceService;
        deviceService.setOperation("getBalance", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                synchronized (CoinsOperations.this) {
                    return new JSONObject().put("balance", balance);
                }
            }
        });
        deviceService.setOperation("purchaseGift", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return purchaseGift(request.body);
            }
        });
        deviceService.setOperation("redeemGift", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return redeemGift(request.body.optString("redemptionToken"));
            }
        });
    }

    private synchronized JSONObject purchaseGift(JSONObject body) throws JSONException {
        if (!deviceService.isPaid(body.optString("asin"))) {
            return new JSONObject().put("purchaseErrors", "PaymentError")
                    .put("displayMessageKey", "mas.iap.purchase_error_payment_declined");
        }
        final String token = "gift-" + (issuedTokens.size() + 1);
        issuedTokens.add(token);
        unredeemedGifts.put(token, body);
        return new JSONObject().put("purchaseErrors", "NoError");
    }

    private synchronized JSONObject redeemGift(String token) throws JSONException {
        final JSONObject gift = unredeemedGifts.remove(token);
        if (gift == null) {
            return new JSONObject().put("errorCode", "error_InvalidRedemptionToken");
        }
        final JSONObject price = gift.optJSONObject("currentPrice");
        balance += price == null ? 0 : Long.parseLong(price.optString("amount", "0"));
        return new JSONObject().put("errorCode", "error_None")
                .put("giftMessage", gift.optString("giftMessage"))
                .put("orderingCustomerNickname", gift.optString("orderingCustomerNickName"))
                .put("productName", gift.optString("asin"));
    }

    /** The redemption tokens of the gifts bought so far, in order. */
    public synchronized List<String> getIssuedTokens() {
        return new ArrayList<String>(issuedTokens);
    }
}
