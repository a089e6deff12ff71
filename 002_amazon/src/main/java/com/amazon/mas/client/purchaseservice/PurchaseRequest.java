/*
 * Turns a purchase intent into a request for one or more order items and serializes it into the
 * JSON body for one of two purchase APIs. fromIntent takes the bulk path when the intent's action
 * is the bulk-purchase action and reads each item from a list of nested intents; otherwise it
 * reads one item from the intent's own extras. Both paths read the shared fields from the outer
 * intent: the zeroes flag, search analytics, session id, reference tags and metadata. toJson then
 * dispatches on PurchaseAPI. The purchaseItem form uses only the first item and merges it into the
 * parsed metadata object, while the orderItems form lists every item. Malformed metadata,
 * analytics or reference-tag JSON is logged or recorded and then left out, so it does not fail the
 * request.
 */
package com.amazon.mas.client.purchaseservice;

import android.content.Intent;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PurchaseRequest specifies the asin and version the client
 * intends to purchase. It also contains the user's expected price.
 */
public class PurchaseRequest {

    private static final Logger LOG = Logger.getLogger(PurchaseRequest.class);

    /**
     * Extra keys are this class's full name plus a suffix, so EXTRA_ASIN is
     * "com.amazon.mas.client.purchaseservice.PurchaseRequest.asin".
     */
    private static final String BASE = PurchaseRequest.class.getName();

    public static final String EXTRA_ASIN = BASE + ".asin";
    public static final String EXTRA_PRICE = BASE + ".price";
    public static final String EXTRA_VERSION = BASE + ".version";
    public static final String EXTRA_CURRENCY = BASE + ".currency";
    public static final String EXTRA_GL_PRODUCT_GROUP = BASE + ".glProductGroup";
    public static final String EXTRA_MAS_PRODUCT_TYPE = BASE + ".masProductType";
    public static final String EXTRA_ENCRYPTED_MERCHANT_ID = BASE + ".encryptedMerchantId";
    public static final String EXTRA_REFERENCE_TAGS = BASE + ".referenceTags";
    public static final String EXTRA_METADATA = BASE + ".metadata";

    private final boolean zeroesPaymentActive;
    private final String searchAnalytics; // JSON string to be parsed
    private final String sessionId;
    private final String referenceTags;
    /**
     * The caller's list reference is stored as given and getOrderItemsList returns that same
     * reference, so later changes to the list show up in the JSON built afterwards.
     */
    private List<OrderItem> orderItems;
    private final String metadata;

    /**
     * Only recordEvent sets this field, and it replaces the logger on every call.
     */
    private RecordLogger recordLogger;

    /**
     * When an item has no product group, APPSTORE's id 405 is written as the default.
     */
    public enum GLProductGroup {
        APPSTORE(405), COINS(437);

        private int id;

        GLProductGroup(int glpgVal) {
            id = glpgVal;
        }

        public int getId() {
            return id;
        }
    }

    public enum MASProductType {
        APP, APP_BUNDLE
    }

    public static class OrderItem {

        private final String asin;
        private final String price;
        private final String version;
        private final String currency;
        private final String glProductGroup;
        private final String masProductType;

        /**
         * Creates a new OrderItem.
         */
        public OrderItem(final String asin, final String price, final String version,
                         final String currency, final String glProductGroup,
                         final String masProductType) {
            // TextUtils.isEmpty treats null and "" alike, so a missing intent extra for any of
            // these four fields fails here. glProductGroup and masProductType may be empty, and
            // toJson supplies defaults for them.
            if (TextUtils.isEmpty(asin)) {
                throw new IllegalArgumentException("ASIN must not be empty");
            }

            if (TextUtils.isEmpty(price)) {
                throw new IllegalArgumentException("Price must not be empty");
            }

            if (TextUtils.isEmpty(version)) {
                throw new IllegalArgumentException("Version must not be empty");
            }

            if (TextUtils.isEmpty(currency)) {
                throw new IllegalArgumentException("Currency must not be empty");
            }
            this.asin = asin;
            this.price = price;
            this.version = version;
            this.currency = currency;
            this.glProductGroup = glProductGroup;
            this.masProductType = masProductType;
        }

        /**
         * @return the Amazon Standard Identification Number for the digital item in this OrderItem.
         */
        public String getAsin() {
            return asin;
        }

        /**
         * @return the Price of the digital item in this OrderItem. This value is an amount
         *         expressed in the currency specified by {@link #getCurrency()}.
         */
        public String getPrice() {
            return price;
        }

        /**
         * @return the version of the digital item in this OrderItem.
         */
        public String getVersion() {
            return version;
        }

        /**
         * @return the currency in which the price in this OrderItem is expressed.
         */
        public String getCurrency() {
            return currency;
        }

        /**
         * For example, ASIN "B1", version "3", price "0.99", currency "USD" and no group or type
         * yields
         * {"asin":"B1","asinVersion":"3","clientPrice":{"amount":"0.99","unit":"USD"},"glProductGroup":405,"masProductType":"APP"}.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject orderItem = new JSONObject();
            orderItem.put("asin", asin);
            orderItem.put("asinVersion", version);
            JSONObject price = new JSONObject();
            price.put("amount", this.price);
            price.put("unit", currency);
            orderItem.put("clientPrice", price);

            if (TextUtils.isEmpty(glProductGroup)) {
                orderItem.put("glProductGroup", GLProductGroup.APPSTORE.getId());
            } else {
                // A non-numeric group such as "abc" makes Integer.parseInt throw
                // NumberFormatException, which is not a JSONException and passes out of toJson
                // unchanged.
                orderItem.put("glProductGroup", Integer.parseInt(glProductGroup));
            }

            if (TextUtils.isEmpty(masProductType)) {
                orderItem.put("masProductType", MASProductType.APP.toString());
            } else {
                orderItem.put("masProductType", masProductType);
            }

            return orderItem;
        }
    }

    /**
     * Creates a new PurchaseRequest with seed values.
     */
    public PurchaseRequest(final boolean zeroesPaymentActive,
                           final String searchAnalytics, final String sessionId, final String referenceTags,
                           final String metadata, final List<OrderItem> orderItems) {

        // Only the list size is checked here, because each OrderItem already validated its own
        // fields when it was constructed.
        if (orderItems == null || orderItems.size() < 1) {
            throw new IllegalArgumentException("OrderItems list cannot be be empty");
        }

        this.zeroesPaymentActive = zeroesPaymentActive;
        this.searchAnalytics = searchAnalytics;
        this.sessionId = sessionId;
        this.referenceTags = referenceTags;
        this.orderItems = orderItems;
        this.metadata = metadata;
    }

    /**
     * A new RecordLogger and DeviceContext are built for each event, and the raw data string is
     * attached under the "data" key.
     */
    private void recordEvent(String data, String metricKey, String metricType){
        recordLogger = new RecordLogger(new DeviceContext());
        recordLogger.record(Record.build(metricKey, metricType)
                .with("data", data).create());
    }

    /**
     * @return true, if the user selected zeroes payment.
     *         false, otherwise.
     */
    public boolean getZeroesPaymentActive() {
        return zeroesPaymentActive;
    }

    /**
     * @return the session id as given, without checking its format.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return the list of OrderItem objects present in the PurchaseRequest object
     */
    public List<OrderItem> getOrderItemsList() {
        return orderItems;
    }


    /**
     * Creates and returns a purchase request built from the given intent object.
     */
    static protected PurchaseRequest fromIntent(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("Intent must not be null");
        }
        String action = intent.getAction();
        PurchaseRequest purchaseRequest = null;
        // A null or any other action falls through to the single-item path.
        if ("com.amazon.mas.client.purchaseservice.ACTION_BULK_PURCHASE".equals(action)) {
            purchaseRequest = createRequestFromBulkPurchaseIntent(intent);
        } else {
            List<OrderItem> orderItemsRequest = new ArrayList<OrderItem>();
            orderItemsRequest.add(new OrderItem(intent.getStringExtra(EXTRA_ASIN),
                    intent.getStringExtra(EXTRA_PRICE),
                    intent.getStringExtra(EXTRA_VERSION),
                    intent.getStringExtra(EXTRA_CURRENCY),
                    intent.getStringExtra(EXTRA_GL_PRODUCT_GROUP),
                    intent.getStringExtra(EXTRA_MAS_PRODUCT_TYPE)));
            // zeroesPaymentActive defaults to false when the extra is absent, and the other shared
            // extras become null.
            purchaseRequest = new PurchaseRequest(
                    intent.getBooleanExtra("zeroesPaymentActive", false),
                    intent.getStringExtra("searchAnalytics"),
                    intent.getStringExtra("sessionId"),
                    intent.getStringExtra(EXTRA_REFERENCE_TAGS),
                    intent.getStringExtra(EXTRA_METADATA),
                    orderItemsRequest);
        }
        return purchaseRequest;
    }

    private static PurchaseRequest createRequestFromBulkPurchaseIntent(Intent intent) {
        // Each element is a nested Intent that describes one item, using the same EXTRA_ keys as a
        // single-item intent.
        final ArrayList<Intent> purchaseRequests = intent
                .getParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");
        // Validate that the multiline purchase request has at least one purchase request in it
        if (purchaseRequests == null || purchaseRequests.isEmpty()) {
            throw new IllegalArgumentException("Multiline purchase request intent cannot have zero order items.");
        }

        final List<OrderItem> orderItemsRequest = new ArrayList<OrderItem>();
        // The first item with an empty required field throws, which aborts the whole bulk request.
        for (final Intent purchaseRequest : purchaseRequests) {
            final String asin = purchaseRequest.getStringExtra(EXTRA_ASIN);
            final String price = purchaseRequest.getStringExtra(EXTRA_PRICE);
            final String version = purchaseRequest.getStringExtra(EXTRA_VERSION);
            final String currency = purchaseRequest.getStringExtra(EXTRA_CURRENCY);
            final String glProductGroup = purchaseRequest.getStringExtra(EXTRA_GL_PRODUCT_GROUP);
            final String masProductType = purchaseRequest.getStringExtra(EXTRA_MAS_PRODUCT_TYPE);
            orderItemsRequest.add(new OrderItem(asin, price, version, currency, glProductGroup, masProductType));
        }

        // Shared fields come from the outer bulk intent, so the same keys on nested intents are
        // not read.
        return new PurchaseRequest(
                intent.getBooleanExtra("zeroesPaymentActive", false),
                intent.getStringExtra("searchAnalytics"),
                intent.getStringExtra("sessionId"),
                intent.getStringExtra(EXTRA_REFERENCE_TAGS),
                intent.getStringExtra(EXTRA_METADATA),
                orderItemsRequest);
    }

    protected JSONObject toJson(PurchaseAPI apiTarget) throws JSONException {
        // Any value other than PURCHASE_ITEM, null included, selects the orderItems form.
        return apiTarget == PurchaseAPI.PURCHASE_ITEM ? toPurchaseItemJsonRequest() : toOrderItemsJsonRequest();
    }

    private JSONObject toPurchaseItemJsonRequest() throws JSONException {
        // Only the first item is serialized, and any further items are not included in this form.
        OrderItem orderItem = orderItems.get(0);
        JSONObject request = new JSONObject();
        JSONObject body = null;
        // The body starts as the parsed metadata object, and the item keys set below overwrite
        // fields of the same name. For example, metadata {"asin":"X","foo":1} keeps "foo" and has
        // its "asin" replaced. The catch and finally both ensure the body falls back to an empty
        // object when parsing fails.
        try {
            if (!TextUtils.isEmpty(metadata)) {
                body = new JSONObject(metadata);
            }

            if (body == null) {
                body = new JSONObject();
            }
        } catch (JSONException jsonException) {
            LOG.e("Error parsing purchase request metadata");
            LOG.d("JSONException while parsing metadata", jsonException);

            if (body == null) {
                body = new JSONObject();
            }
        } finally {
            if (body == null) {
                body = new JSONObject();
            }
        }
        body.put("asin", orderItem.getAsin());
        body.put("currentVersion", orderItem.getVersion());
        body.put("zeroesPaymentActive", this.zeroesPaymentActive);
        JSONObject currentPrice = new JSONObject();
        currentPrice.put("amount", orderItem.getPrice());
        currentPrice.put("unit", orderItem.getCurrency());
        body.put("currentPrice", currentPrice);
        try {
            // Only null is skipped here, so an empty string reaches the parser, fails, and is
            // recorded. The orderItems form skips empty strings instead.
            if (this.searchAnalytics != null) {
                body.put("searchAnalytics", new JSONObject(this.searchAnalytics));
            }
        } catch (JSONException jsone) {

            // Invalid analytics are left out of the body, and the raw string is sent as a
            // clickstream metric.
            recordEvent(this.searchAnalytics,
                    "Appstore.Recorder.Metrics.ClickStream.InvalidSearchAnalytics", "clickstreamEvent");
        }


        request.put("body", body);
        // The session id is sent only if it is non-empty and matches the pattern, such as
        // "123-4567890-1234567"; otherwise it is left out with no error. The isEmpty check also
        // keeps a null id from reaching matches.
        if (!TextUtils.isEmpty(this.sessionId) && isValidSessionId(this.sessionId)) {
            request.put("sessionId", this.sessionId);
        }
        // Each request is built with retries set to 0.
        request.put("retries", 0);
        return request;
    }

    private JSONObject toOrderItemsJsonRequest() throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        // This form names the flag "zeroesPaymentPlan", while the purchaseItem form uses
        // "zeroesPaymentActive".
        body.put("zeroesPaymentPlan", this.zeroesPaymentActive);
        try {
            if (!TextUtils.isEmpty(this.searchAnalytics)) {
                body.put("searchAnalytics", new JSONObject(this.searchAnalytics));
            }
        } catch (JSONException jsonException) {
            LOG.e("JSON exception while parsing analytics JSON string.", jsonException);
        }

        if (!TextUtils.isEmpty(this.sessionId) && isValidSessionId(this.sessionId)) {
            request.put("sessionId", this.sessionId);
        }

        JSONArray referenceTagArray = null;
        try {
            // Reference tags must be a JSON array string such as "[\"tag\"]". An object string
            // fails to parse, is logged, and is left out. The purchaseItem form never sends
            // reference tags.
            if (!TextUtils.isEmpty(this.referenceTags)) {
                referenceTagArray = new JSONArray(this.referenceTags);
                body.put("referenceTags", referenceTagArray);
            }
        } catch (JSONException jsonException) {
            LOG.e("Failed to parse order level reference tags during construction of purchase request.",
                    jsonException);
        }

        JSONArray orderItemsArray = new JSONArray();
        // Items are added in list order. A bad product group in any item stops the whole build
        // through the NumberFormatException thrown by OrderItem.toJson.
        for (OrderItem orderItem : orderItems) {
            orderItemsArray.put(orderItem.toJson());
        }
        body.put("items", orderItemsArray);

        request.put("body", body);
        request.put("retries", 0);
        return request;
    }

    protected boolean isValidSessionId(String sessionID) {
        // String.matches needs the whole string to match three, seven and seven digits joined by
        // hyphens, so extra leading or trailing characters fail.
        return sessionID.matches("\\d{3}-\\d{7}-\\d{7}");
    }

    /**
     * toJson picks the body shape by comparing enum identity. The apiName strings are exposed
     * through getApiName for callers.
     */
    enum PurchaseAPI {
        PURCHASE_ITEM("purchaseItem"),
        ORDER_ITEMS("orderItems");

        private final String apiName;

        PurchaseAPI(String apiName) {
            this.apiName = apiName;
        }

        public String getApiName() {
            return this.apiName;
        }
    }
}
