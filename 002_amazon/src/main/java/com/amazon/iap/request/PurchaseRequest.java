/*
 * Builds the body of a purchase on top of the dfatEvents-capable base. Each setter puts one entry
 * into the inherited object and returns this, so callers chain them in any order. The entries are
 * the item and price as nested objects, a request id, a zeroesPaymentActive flag, signature
 * options, attribution and SIM operator strings, the payment instrument, and reference tags. A
 * JSONException is logged and that entry is left out. Exceptions thrown before a try block, such
 * as from a null argument object or the instrument type check, reach the caller.
 */
package com.amazon.iap.request;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To purchase an item
 *
 */
public class PurchaseRequest extends DfatSupplyingPayloadRequest {

    private static final Logger Log = Logger.getLogger(PurchaseRequest.class);

    public PurchaseRequest setItem(final ProductIdentifier pi) {
        final JSONObject o = new JSONObject();
        // The asin and version are read before the try, so a null pi throws NullPointerException
        // to the caller rather than being logged.
        final String asin = pi.getAsin();
        final String version = pi.getVersion();
        try {
            o.put("asin", asin);
            o.put("version", version);
            object.put("item", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set item (%s, %s)", asin, version), e);

        }
        return this;
    }

    public PurchaseRequest setPrice(final Price price) {
        final JSONObject o = new JSONObject();
        // Both parts are sent as strings: a price whose value prints as 0.99 in a currency with
        // code USD gives {"value":"0.99","currency":"USD"}.
        final String value = price.getValue().toString();
        final String currency = price.getCurrency().getCurrencyCode();
        try {
            o.put("value", value);
            o.put("currency", currency);
            object.put("price", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set price (%s, %s)", value, currency), e);

        }
        return this;
    }

    public PurchaseRequest setRequestId(final String requestId) {
        try {
            object.put("requestId", requestId);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set request id (%s)", requestId), e);
        }
        return this;
    }

    public PurchaseRequest setZeroesPaymentActive(final boolean zeroesPaymentActive) {
        try {
            // Stored as a JSON boolean, so both true and false are written.
            object.put("zeroesPaymentActive", zeroesPaymentActive);
        } catch (final JSONException e) {
            Log.e("failed to set zeroesPaymentActive flag", e);
        }
        return this;
    }

    public PurchaseRequest setSignatureOptions(final Map<String, String> signatureOptions) {
        final JSONObject o = new JSONObject();
        try {
            final JSONObject metadata = new JSONObject(signatureOptions);
            o.put("metadata", metadata);
            object.put("signatureOptions", o);
        } catch (final JSONException e) {
            Log.e("failed to set signature options", e);
        }
        return this;
    }

    public PurchaseRequest setAttributionTag(final String referralTag) {
        try {
            // The referralTag argument is stored under the key attributionTag.
            object.put("attributionTag", referralTag);
        } catch (final JSONException e) {
            Log.e("failed to set attribution tag", e);
        }
        return this;
    }

    /**
     * Sets SIM operator's name in the purchase request.
     * 
     * @param simOperator name of the carrier
     * @return instance of PurchaseRequest
     */
    public PurchaseRequest setSimOperator(final String simOperator) {
        try {
            object.put("simOperator", simOperator);
        } catch (final JSONException e) {
            Log.e("failed to set sim operator tag", e);
        }
        return this;
    }

    /**
     * set the payment instrument type and value
     * 
     * @param type the payment instrument type
     * @param id the id of the payment instrument of the specified type (not required)
     * @return this request
     */
    public PurchaseRequest setPaymentInstrumentIdentifier(final String type, final String id) {
        final JSONObject paymentInstrumentIdentifier = new JSONObject();

        // This check runs outside the try, so anything it throws skips the JSONException handler
        // below and reaches the caller before anything is written.
        Assert.notEmpty("Payment Instrument Type", type);

        try {
            paymentInstrumentIdentifier.put("type", type);

            // The id is optional: when StringUtils reports it blank, only type is sent, as in
            // {"type":"X"}.
            if (!StringUtils.isBlank(id)) {
                paymentInstrumentIdentifier.put("id", id);
            }

            object.put("paymentInstrumentIdentifier", paymentInstrumentIdentifier);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set paymentInstrumentIdentifier  with type %s", type), e);
        }
        return this;
    }

    /*
     * Additional order level attributes that could be passed as part of purchase request.
     * Tags are key-value pairs
     * 
     * @param jsonObject JSONObject contains the reference tags as key value pairs 
     */
    public PurchaseRequest setReferenceTags(final JSONObject jsonObject) {
        // Null or empty input writes nothing, so any earlier referenceTags entry stays.
        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                Log.d(String.format("Setting reference tags in PurchaseRequest (%s)", jsonObject.toString()));
                final JSONArray referenceTagList = new JSONArray();
                final Iterator<String> keys = jsonObject.keys();
                // Each key/value pair becomes its own object in a list, in the order keys()
                // returns them: {"a":1,"b":"x"} turns into
                // [{"key":"a","value":1},{"key":"b","value":"x"}].
                while (keys.hasNext()) {
                    final JSONObject referenceTag = new JSONObject();
                    final String key = keys.next();
                    referenceTag.put("key", key);
                    referenceTag.put("value", jsonObject.get(key));
                    referenceTagList.put(referenceTag);
                }
                // The list is attached only after every tag is built, so a failure part-way
                // through leaves referenceTags unset.
                object.put("referenceTags", referenceTagList);
                Log.d(String.format("Added reference tags %s to the purchase request.", referenceTagList.toString()));
            } catch (final JSONException e) {
                Log.e(String.format("failed to set reference tags (%s)", jsonObject.toString()), e);
            }
        }
        return this;
    }
}
