// Stand-in device-service operations of app discovery (ranked, featured and recommended apps,
// search) and gift cards: answers computed from the catalogue and the gift-card balances a test
// gives the stand-in. An app's ranks
// also name the featured categories and browse nodes it is listed under; recommendations are the
// catalogue's apps that the customer doesn't own yet.
package standin.deviceservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DiscoveryOperations {

    /** An app of the catalogue and the ranks ("top-sellers", ...) it is listed under. */
    private static final class App {
        final String asin;
        final String title;
        final String logo;
        final List<String> ranks;

        App(String asin, String title, String logo, List<String> ranks) {
            this.asin = asin;
            this.title = title;
            this.logo = logo;
            this.ranks = ranks;
        }
    }

    private final List<App> catalogue = new ArrayList<App>();
    private final Map<String, String> giftCards = new HashMap<String, String>();
    private long balanceCents;

    private DiscoveryOperations() {
    }

    /** Adds these operations to the stand-in and returns their state. */
    public static DiscoveryOperations register(final DeviceServiceStandIn deviceService) {
        final DiscoveryOperations ops = new DiscoveryOperations();
        deviceService.setOperation("getRankedAsins", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return ops.ranked(request.body.optString("rank"));
            }
        });
        deviceService.setOperation("getFeaturedApplication", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final String category = request.body.getString("featuredCategory");
                final JSONArray featured = ops.ranked(category).getJSONArray("rankedAsins");
                if (featured.length() == 1) {
                    return new JSONObject().put("asinDetails", featured.get(0));
                }
                return new JSONObject().put("featuredAsins", featured).put("featureAsinsTitle", category);
            }
        });
        deviceService.setOperation("getRecommendations", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return ops.recommended(deviceService.locker, request.body.getString("customerId"));
            }
        });
        deviceService.setOperation("search", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final String node = request.body.getJSONObject("category").getString("name");
                return new JSONObject().put("results", ops.ranked(node).getJSONArray("rankedAsins"));
            }
        });
        deviceService.setOperation("getGiftCardBalance", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return ops.balance();
            }
        });
        deviceService.setOperation("redeemCode", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return ops.redeem(request.body.optString("code"));
            }
        });
        return ops;
    }

    public synchronized void addApp(String asin, String title, String logo, String... ranks) {
        final List<String> list = new ArrayList<String>();
        for (String rank : ranks) {
            list.add(rank);
        }
        catalogue.add(new App(asin, title, logo, list));
    }

    /** A claim code that adds the amount (e.g. "25.00") to the balance once. */
    public synchronized void addGiftCard(String claimCode, String amount) {
        giftCards.put(claimCode, amount);
    }

    private synchronized JSONObject ranked(String rank) throws JSONException {
        final JSONArray asins = new JSONArray();
        for (App app : catalogue) {
            if (app.ranks.contains(rank)) {
                asins.put(new JSONObject().put("asin", app.asin).put("title", app.title).put("logo", app.logo));
            }
        }
        return new JSONObject().put("rankedAsins", asins);
    }

    private synchronized JSONObject recommended(LockerOperations locker, String customerId) throws JSONException {
        final JSONArray asins = new JSONArray();
        for (App app : catalogue) {
            if (!locker.isEntitled(customerId, app.asin)) {
                asins.put(new JSONObject().put("asin", app.asin).put("title", app.title).put("logo", app.logo));
            }
        }
        return new JSONObject().put("recommendationAsins", asins);
    }

    private synchronized JSONObject balance() throws JSONException {
        return new JSONObject().put("amount", new JSONObject()
                .put("value", String.format("%d.%02d", balanceCents / 100, balanceCents % 100)).put("unit", "USD"));
    }

    private synchronized JSONObject redeem(String claimCode) throws JSONException {
        final String amount = giftCards.remove(claimCode);
        if (amount == null) {
            return new JSONObject().put("suceeded", false).put("errorCode", "INVALID_CLAIM_CODE");
        }
        balanceCents += Math.round(Double.parseDouble(amount) * 100);
        return new JSONObject().put("suceeded", true);
    }
}
