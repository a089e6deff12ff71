// Part of the app-store device-service stand-in: the locker (paged, incremental by sync
// token, above-the-fold, by ASIN), app details, product and content metadata, entitlement check,
// purchase and order-status operations, answered from the apps, metadata, entitlements and orders it
// holds. A purchase is paid only for an item that the test marked paid on the server; every other
// purchase answers unpaid.
package standin.deviceservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LockerOperations {
    private final DeviceServiceStandIn server;
    /** The apps the store sells, by ASIN: the locker item the device gets once entitled. */
    private final Map<String, JSONObject> catalog = new HashMap<String, JSONObject>();
    /** The ASINs each customer (by customer id) is entitled to, in the order they were added. */
    private final Map<String, List<String>> entitlements = new HashMap<String, List<String>>();
    /** Content metadata by content id. */
    private final Map<String, JSONObject> metadata = new HashMap<String, JSONObject>();
    /** Where each app's APK is served, and its hash: {"downloadUrl", "apkHash"} by ASIN. */
    private final Map<String, JSONObject> apks = new HashMap<String, JSONObject>();
    /** Entitlement states set through updateEntitlementState, by customer id and ASIN. */
    private final Map<String, String> states = new HashMap<String, String>();
    /** The newest app-store client offered for self update: {"versionName", "downloadUrl"}, or null. */
    private JSONObject clientUpdate;
    /** The customer id of each registered device token. */
    private final Map<String, String> customers = new HashMap<String, String>();
    /** Orders by id: the item status of each ASIN. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    /** Each customer's entitlement changes: the number of the latest change of each ASIN, oldest first. */
    private final Map<String, LinkedHashMap<String, Long>> changes = new HashMap<String, LinkedHashMap<String, Long>>();
    private long changeCount;
    /** How many locker items one getLocker page holds. */
    private int lockerPageSize = 25;

    LockerOperations(DeviceServiceStandIn server) {
        this.server = server;
        server.setOperation("getLocker", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray locker = lockerOf(customerOf(request));
                final int from = request.body.has("cursor") ? Integer.parseInt(request.body.getString("cursor")) : 0;
                final int to;
                synchronized (LockerOperations.this) {
                    to = Math.min(locker.length(), from + lockerPageSize);
                }
                final JSONArray page = new JSONArray();
                for (int i = from; i < to; i++) {
                    page.put(locker.get(i));
                }
                return new JSONObject().put("results", page)
                        .put("cursor", to < locker.length() ? String.valueOf(to) : JSONObject.NULL);
            }
        });
        server.setOperation("syncEntitlements", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return changesSince(customerOf(request), request.body.optLong("syncToken", 0),
                        request.body.getInt("maxEntitlements"));
            }
        });
        server.setOperation("getAboveTheFoldEntitlementData", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return aboveTheFold(customerOf(request), request.body.getInt("itemCount"),
                        request.body.optBoolean("sortAscending"));
            }
        });
        server.setOperation("getLockerMetadata", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final String customerId = customerOf(request);
                final JSONArray asins = request.body.getJSONArray("asins");
                final JSONArray found = new JSONArray();
                final JSONObject errors = new JSONObject();
                for (int i = 0; i < asins.length(); i++) {
                    final String asin = asins.getJSONObject(i).getString("asin");
                    if (isEntitled(customerId, asin)) {
                        found.put(entitlementEntry(customerId, asin));
                    } else {
                        errors.put(asin, "NOT_ENTITLED");
                    }
                }
                return new JSONObject().put("metadataChanges", found).put("errors", errors);
            }
        });
        server.setOperation("verifyEntitlement", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return new JSONObject().put("isEntitled", isEntitled(customerOf(request), request.body.getString("asin")));
            }
        });
        server.setOperation("getAsinDetails", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONObject app = app(request.body.getString("asin"));
                return new JSONObject().put("asin", app.getString("asin"))
                        .put("isCompatible", app.getString("isCompatible"))
                        .put("displayTitle", app.getString("applicationName"))
                        .put("displayTitlePronunciation", app.optString("applicationNamePronunciation"))
                        .put("displayScreenshotUrl", app.getString("iconUrl"))
                        .put("publisherName", app.optString("developerName"))
                        .put("version", app.getString("latestVersion"))
                        .put("contentType", app.optString("contentType"))
                        .put("appPermissionsList", app.optJSONArray("permissions") == null
                                ? new JSONArray() : app.getJSONArray("permissions"));
            }
        });
        server.setOperation("getProductMetadata", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray asins = request.body.getJSONArray("asins");
                final JSONArray products = new JSONArray();
                for (int i = 0; i < asins.length(); i++) {
                    final JSONObject app = app(asins.getString(i));
                    products.put(new JSONObject().put("asin", app.getString("asin"))
                            .put("externalPlatformId", app.getString("packageName"))
                            .put("contentId", app.getString("latestContentId"))
                            .put("version", app.getString("latestVersion")));
                }
                return new JSONObject().put("productMetadata", products).put("stateToken", JSONObject.NULL);
            }
        });
        server.setOperation("getContentMetadata", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray ids = request.body.getJSONArray("contentIds");
                final JSONObject found = new JSONObject();
                synchronized (LockerOperations.this) {
                    for (int i = 0; i < ids.length(); i++) {
                        final JSONObject item = metadata.get(ids.getString(i));
                        if (item != null) {
                            found.put(ids.getString(i), item);
                        }
                    }
                }
                return new JSONObject().put("metadata", found);
            }
        });
        server.setOperation("purchaseItem", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final List<String> asins = new ArrayList<String>();
                asins.add(request.body.getString("asin"));
                return purchase(customerOf(request), asins);
            }
        });
        server.setOperation("orderItems", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray items = request.body.getJSONArray("items");
                final List<String> asins = new ArrayList<String>();
                for (int i = 0; i < items.length(); i++) {
                    asins.add(items.getJSONObject(i).getString("asin"));
                }
                return purchase(customerOf(request), asins);
            }
        });
        server.setOperation("getDownloadUrl", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONObject info = downloadInfo(customerOf(request), request.body.getString("asin"));
                if (info.has("error")) {
                    return new JSONObject().put("downloadError", info.getString("error"));
                }
                return info;
            }
        });
        server.setOperation("getDownloadUrls", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final JSONArray asins = request.body.getJSONArray("asins");
                final JSONObject infos = new JSONObject();
                for (int i = 0; i < asins.length(); i++) {
                    final String asin = asins.getJSONObject(i).getString("asin");
                    infos.put(asin, downloadInfo(customerOf(request), asin));
                }
                return new JSONObject().put("contentDownloadInfo", infos);
            }
        });
        server.setOperation("updateEntitlementState", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final String customerId = customerOf(request);
                final String asin = request.body.getString("asin");
                synchronized (LockerOperations.this) {
                    if (!isEntitled(customerId, asin)) {
                        throw new JSONException("No entitlement to " + asin);
                    }
                    states.put(customerId + "/" + asin, request.body.getString("newState"));
                    changed(customerId, asin);
                }
                return new JSONObject();
            }
        });
        server.setOperation("checkForMASClientUpdate", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                synchronized (LockerOperations.this) {
                    if (clientUpdate == null
                            || clientUpdate.getString("versionName").equals(request.body.optString("currentVersion"))) {
                        return new JSONObject().put("updateExists", false);
                    }
                    return new JSONObject().put("updateExists", true).put("updateInfo", new JSONObject()
                            .put("versionName", clientUpdate.getString("versionName"))
                            .put("downloadUrl", clientUpdate.getString("downloadUrl"))
                            .put("updateDetails", "Version " + clientUpdate.getString("versionName")));
                }
            }
        });
        server.setOperation("getOrderStatus", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final String orderId = request.body.optString("orderId");
                synchronized (LockerOperations.this) {
                    final JSONObject order = orders.get(orderId);
                    if (order == null) {
                        return new JSONObject().put("orderStatus", "NOT_FOUND").put("itemStatus", new JSONObject());
                    }
                    return new JSONObject(order.toString());
                }
            }
        });
    }

    /** Adds an app to the store: the locker item (as the locker operations answer it) by its asin. */
    public synchronized void addApp(JSONObject lockerItem) throws JSONException {
        catalog.put(lockerItem.getString("asin"), lockerItem);
    }

    /** Entitles the customer to an app of the store. */
    public synchronized void entitle(String customerId, String asin) {
        List<String> owned = entitlements.get(customerId);
        if (owned == null) {
            owned = new ArrayList<String>();
            entitlements.put(customerId, owned);
        }
        if (!owned.contains(asin)) {
            owned.add(asin);
            changed(customerId, asin);
        }
    }

    /** How many locker items one getLocker page holds. */
    public synchronized void setLockerPageSize(int lockerPageSize) {
        this.lockerPageSize = lockerPageSize;
    }

    private synchronized void changed(String customerId, String asin) {
        LinkedHashMap<String, Long> changed = changes.get(customerId);
        if (changed == null) {
            changed = new LinkedHashMap<String, Long>();
            changes.put(customerId, changed);
        }
        changed.remove(asin);
        changed.put(asin, ++changeCount);
    }

    /** A store app by ASIN, or an error for one the store doesn't sell. */
    private synchronized JSONObject app(String asin) throws JSONException {
        final JSONObject app = catalog.get(asin);
        if (app == null) {
            throw new JSONException("No app " + asin);
        }
        return app;
    }

    /** The customer's entitlement to the ASIN as the locker syncs give it: change, item and content metadata. */
    private synchronized JSONObject entitlementEntry(String customerId, String asin) throws JSONException {
        final JSONObject item = lockerItem(customerId, asin);
        final JSONObject details = new JSONObject().put("lockerItemDetails", item)
                .put("metadata", metadata.get(item.getString("latestContentId")));
        return new JSONObject().put("asin", asin).put("details", details).put("change", new JSONObject()
                .put("asin", asin).put("newState", item.getString("state"))
                .put("role", item.optString("role", "OWNER")).put("packageName", item.getString("packageName")));
    }

    /**
     * The customer's entitlements changed after the sync token (the number of the last change the
     * device has), at most max of them; the new token is the number of the last change given.
     */
    private synchronized JSONObject changesSince(String customerId, long syncToken, int max) throws JSONException {
        final JSONArray entitlements = new JSONArray();
        long token = syncToken;
        boolean more = false;
        final LinkedHashMap<String, Long> changed = changes.get(customerId);
        if (changed != null) {
            for (Map.Entry<String, Long> change : changed.entrySet()) {
                if (change.getValue() <= syncToken) {
                    continue;
                }
                if (entitlements.length() == max) {
                    more = true;
                    break;
                }
                entitlements.put(entitlementEntry(customerId, change.getKey()));
                token = change.getValue();
            }
        }
        return new JSONObject().put("entitlements", entitlements).put("syncToken", String.valueOf(token))
                .put("hasMore", more);
    }

    /** The customer's first count entitlements by purchase date (newest first unless ascending). */
    private synchronized JSONObject aboveTheFold(String customerId, int count, final boolean ascending)
            throws JSONException {
        final List<String> owned = new ArrayList<String>();
        if (entitlements.containsKey(customerId)) {
            owned.addAll(entitlements.get(customerId));
        }
        java.util.Collections.sort(owned, new java.util.Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                final int order = Long.compare(catalog.get(a).optLong("purchaseDate"), catalog.get(b).optLong("purchaseDate"));
                return ascending ? order : -order;
            }
        });
        final JSONArray result = new JSONArray();
        for (int i = 0; i < owned.size() && i < count; i++) {
            result.put(entitlementEntry(customerId, owned.get(i)));
        }
        return new JSONObject().put("entitlements", result);
    }

    public synchronized boolean isEntitled(String customerId, String asin) {
        final List<String> owned = entitlements.get(customerId);
        return owned != null && owned.contains(asin);
    }

    /** Says where the APK of an app of the store is served (a loopback file server) and its hash. */
    public synchronized void addApk(String asin, String downloadUrl, String apkHash) throws JSONException {
        apks.put(asin, new JSONObject().put("downloadUrl", downloadUrl).put("apkHash", apkHash));
    }

    /** Offers a newer app-store client for self update. */
    public synchronized void setClientUpdate(String versionName, String downloadUrl) throws JSONException {
        clientUpdate = new JSONObject().put("versionName", versionName).put("downloadUrl", downloadUrl);
    }

    /** Adds the content metadata of a content id (values as the device service gives them). */
    public synchronized void addMetadata(String contentId, JSONObject item) {
        metadata.put(contentId, item);
    }

    /** Says which customer a registered device token belongs to. */
    public synchronized void addCustomer(String deviceToken, String customerId) {
        customers.put(deviceToken, customerId);
    }

    private synchronized String customerOf(DeviceServiceStandIn.Request request) {
        return customers.get(request.headers.get("x-adp-authentication-token"));
    }

    /** The state of the customer's entitlement (as the locker gives it), or null if not entitled. */
    public synchronized String stateOf(String customerId, String asin) throws JSONException {
        if (!isEntitled(customerId, asin)) {
            return null;
        }
        final String state = states.get(customerId + "/" + asin);
        return state != null ? state : catalog.get(asin).getString("state");
    }

    /** The store's locker item of the app, with the state of the customer's entitlement. */
    private synchronized JSONObject lockerItem(String customerId, String asin) throws JSONException {
        return new JSONObject(catalog.get(asin).toString()).put("state", stateOf(customerId, asin));
    }

    private synchronized JSONArray lockerOf(String customerId) throws JSONException {
        final JSONArray results = new JSONArray();
        final List<String> owned = entitlements.get(customerId);
        if (owned != null) {
            for (final String asin : owned) {
                results.put(lockerItem(customerId, asin));
            }
        }
        return results;
    }

    /** Where an entitled customer downloads an app from, or the error for anyone else. */
    private synchronized JSONObject downloadInfo(String customerId, String asin) throws JSONException {
        final JSONObject apk = apks.get(asin);
        if (apk == null || !isEntitled(customerId, asin)) {
            return new JSONObject().put("error", "NotEntitledException");
        }
        final JSONObject app = catalog.get(asin);
        return new JSONObject().put("downloadUrl", apk.getString("downloadUrl"))
                .put("apkHash", apk.getString("apkHash"))
                .put("packageName", app.getString("packageName"))
                .put("latestContentId", app.getString("latestContentId"));
    }

    private synchronized JSONObject purchase(String customerId, List<String> asins) throws JSONException {
        final String orderId = "order-" + (orders.size() + 1);
        final JSONObject itemStatus = new JSONObject();
        int unpaid = 0;
        for (final String asin : asins) {
            final JSONObject status = new JSONObject();
            if (!catalog.containsKey(asin)) {
                status.put("fulfillmentState", "ERROR").put("purchaseError", "AvailabilityError");
                unpaid++;
            } else if (isEntitled(customerId, asin)) {
                status.put("fulfillmentState", "ALREADY_ENTITLED").put("purchaseError", "AlreadyEntitled");
            } else if (server.isPaid(asin) && customerId != null) {
                entitle(customerId, asin);
                status.put("fulfillmentState", "FULFILLED").put("purchaseError", "NoError");
            } else {
                status.put("fulfillmentState", "ERROR").put("purchaseError", "PaymentInstrumentError");
                unpaid++;
            }
            itemStatus.put(asin, status);
        }
        final JSONObject order = new JSONObject().put("orderId", orderId).put("itemStatus", itemStatus)
                .put("orderStatus", unpaid == 0 ? "COMPLETE" : "FAILED");
        if (unpaid > 0) {
            order.put("purchaseErrors", asins.size() == 1 || unpaid == asins.size()
                    ? itemStatus.getJSONObject(asins.get(0)).getString("purchaseError")
                    : "MultipleItemsHadErrorsOrderError");
        }
        orders.put(orderId, order);
        return new JSONObject(order.toString());
    }

    /** The customer id of a registered device token (the IAP operations keep purchases by customer). */
    synchronized String customerOfToken(String deviceToken) {
        return customers.get(deviceToken);
    }
}
