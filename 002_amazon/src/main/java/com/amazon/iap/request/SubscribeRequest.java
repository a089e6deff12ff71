/*
 * Builds the body of a subscription purchase on top of the dfatEvents-capable base. It holds the
 * subscribed item and a separate terms item as asin/version pairs, a price with a string value and
 * currency code, a request id, signature options, an attribution tag, and a payment instrument.
 * Each setter puts one entry into the inherited object and returns this for chaining. A
 * JSONException is logged and leaves that entry out, while a null argument object throws before
 * the try.
 */
package com.amazon.iap.request;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To subscribe to a subscription
 *
 */
public class SubscribeRequest extends DfatSupplyingPayloadRequest {

    private static final Logger Log = Logger.getLogger(SubscribeRequest.class);

    public SubscribeRequest setItem(final ProductIdentifier pi) {
        final JSONObject o = new JSONObject();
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

    /**
     * Same shape as setItem but stored under termsItem, so the two identifiers stay apart in one
     * request.
     */
    public SubscribeRequest setTermsItem(final ProductIdentifier pi) {
        final JSONObject o = new JSONObject();
        // These reads happen outside the try, so a null pi throws NullPointerException to the
        // caller.
        final String asin = pi.getAsin();
        final String version = pi.getVersion();
        try {
            o.put("asin", asin);
            o.put("version", version);
            object.put("termsItem", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set terms item (%s, %s)", asin, version), e);

        }
        return this;
    }
    public SubscribeRequest setPrice(final Price price) {
        final JSONObject o = new JSONObject();
        // The value is sent as text, not a number: a value printing as 4.99 with currency code EUR
        // gives {"value":"4.99","currency":"EUR"}.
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

    public SubscribeRequest setRequestId(final String requestId) {
        try {
            object.put("requestId", requestId);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set request id (%s)", requestId), e);
        }
        return this;
    }

    public SubscribeRequest setSignatureOptions(final Map<String, String> signatureOptions) {
        final JSONObject o = new JSONObject();
        try {
            // Each map entry becomes a metadata key under signatureOptions.
            final JSONObject metadata = new JSONObject(signatureOptions);
            o.put("metadata", metadata);
            object.put("signatureOptions", o);
        } catch (final JSONException e) {
            Log.e("failed to set signature options", e);
        }
        return this;
    }

    public SubscribeRequest setAttributionTag(final String referralTag) {
        try {
            // The referralTag argument is stored under the key attributionTag.
            object.put("attributionTag", referralTag);
        } catch (final JSONException e) {
            Log.e("failed to set attribution tag", e);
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
    public SubscribeRequest setPaymentInstrumentIdentifier(final String type, final String id) {
        final JSONObject paymentInstrumentIdentifier = new JSONObject();

        // The type check runs before the try, so anything it throws skips the JSONException
        // handler and leaves the request unchanged.
        Assert.notEmpty("Payment Instrument Type", type);

        try {
            paymentInstrumentIdentifier.put("type", type);

            // A blank id is left out, so the instrument may carry only its type.
            if (!StringUtils.isBlank(id)) {
                paymentInstrumentIdentifier.put("id", id);
            }

            object.put("paymentInstrumentIdentifier", paymentInstrumentIdentifier);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set paymentInstrumentIdentifier  with type %s", type), e);
        }
        return this;
    }

}
