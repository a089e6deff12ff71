/*
 * Turns a Receipt into a JSONObject in one of two key layouts, v1 or v2, for bridging to the
 * client. Each value goes through put(), which converts a JSONException into BadReceiptException,
 * so a single failed field aborts the whole marshal. Both layouts format dates with one shared
 * pattern.
 */
package com.amazon.mas.client.iap.receipt;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.catalog.CatalogMarshaler;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptMarshaler
{
    private static final Logger LOG = IapLogger.getLogger(ReceiptMarshaler.class);
    /**
     * The pattern writes month/day/year followed by a 24-hour time. SimpleDateFormat applies the
     * JVM's default time zone. This single static instance is shared by both marshal methods.
     */
    private static final DateFormat DATE = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private ReceiptMarshaler()
    {

    }

    /**
     * Marshal receipt in v1 format
     */
    public static JSONObject marshalReceiptV1(final Receipt r) throws BadReceiptException
    {
        final JSONObject json = new JSONObject();

        put(json, "DeviceId", r.getDeviceId());
        put(json, "orderStatus", r.getOrderStatus());
        put(json, "sku", r.getSku());
        // When the item type is null, the itemType key is left out instead of being written empty.
        if (r.getItemType() != null)
        {
            put(json, "itemType", CatalogMarshaler.marshalItemType(r.getItemType()));
        }
        put(json, "token", r.getToken());
        // v1 formats both dates but emits them only for Subscription, as startDate and endDate.
        // Receipts of any other type carry no date keys.
        final String purchaseDate = r.getPurchaseDate() != null ? DATE.format(r.getPurchaseDate()) : null;
        final String cancelDate = r.getCancelDate() != null ? DATE.format(r.getCancelDate()) : null;
        // Field specific to Subscription receipts (not present in other receipt types)
        if (r.getItemType() == IAPItemType.Subscription)
        {
            put(json, "startDate", purchaseDate);
            put(json, "endDate", cancelDate);
        }
        // Always stored as the string "false", not as a JSON boolean.
        put(json, "hasContent", Boolean.toString(false));
        put(json, "signature", r.getSignature());

        return json;
    }

    /**
     * Marshal receipt in v2 format
     */
    public static JSONObject marshalReceiptV2(final Receipt r) throws BadReceiptException
    {
        final JSONObject json = new JSONObject();

        put(json, "DeviceId", r.getDeviceId());
        // Compared with v1, this layout adds receiptId, drops token and hasContent, and writes
        // purchaseDate and cancelDate for every item type.
        put(json, "receiptId", r.getReceiptId());
        put(json, "orderStatus", r.getOrderStatus());
        put(json, "sku", r.getSku());
        if (r.getItemType() != null)
        {
            put(json, "itemType", CatalogMarshaler.marshalItemType(r.getItemType()));
        }
        final String purchaseDate = r.getPurchaseDate() != null ? DATE.format(r.getPurchaseDate()) : null;
        final String cancelDate = r.getCancelDate() != null ? DATE.format(r.getCancelDate()) : null;
        // org.json removes a key when it is put with a null value, so a missing date yields an
        // absent key.
        put(json, "purchaseDate", purchaseDate);
        put(json, "cancelDate", cancelDate);
        put(json, "signature", r.getSignature());

        return json;
    }

    private static void put(final JSONObject json, final String key, final String val)
            throws BadReceiptException
    {
        try
        {
            json.put(key, val);
        }
        catch (final JSONException e)
        {
            // Details are logged only when verbose logging is on. The thrown exception carries no
            // message or cause.
            if (LOG.isVerboseEnabled())
            {
                LOG.e("Failed to put key (" + key + ") and value (" + val + ") into JSON object.");
            }
            throw new BadReceiptException();
        }
    }
}
