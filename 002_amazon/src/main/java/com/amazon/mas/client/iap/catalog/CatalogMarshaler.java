package com.amazon.mas.client.iap.catalog;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.RegionalUtils;
import com.amazon.mas.util.StringUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts classes within the catalog package into JSON representations.
 */
public class CatalogMarshaler 
{
    private static final Logger LOG = IapLogger.getLogger(CatalogMarshaler.class);
    
    private CatalogMarshaler() {
        // Utility
    }
    
    
    /**
     * Creates a JSON representation of a CatalogItem
     * For details on the meaning of each field, see the inlined
     * comments below.
     * 
     * @param item The item to marshal
     * @return The JSON representation of the item, or null if the item is incomplete
     *         (missing any of the fields returned below).
     */
    public static String marshalItem(final CatalogItem item,
            final Locale marketplaceLocale) {
        
        // Null is returned when a required string is blank or a value cannot be put. The item and
        // its description must be non-null, or an exception escapes instead.
        String json = null;
        try 
        {
            final JSONObject itemJSON = new JSONObject();
            
            // sku - Vendor SKU - used by your app to identify the item
            put(itemJSON, "sku", item.getVendorSku());
            // title - A short, user visible name, label, or headline
            put(itemJSON, "title", item.getDescription().getTitle());
            // description - A summary, synopsis, or excerpt describing the item
            put(itemJSON, "description", item.getDescription().getShortDescription());
            // iconUrl - Small version of icon
            put(itemJSON, "iconUrl", item.getDescription().getSmallIconUrl());
            // itemType - One of the strings <CONSUMABLE>, <ENTITLED>, <SUBSCRIPTION>
            put(itemJSON, "itemType", marshalItemType( item.getItemType() ) );
            // Price fields are optional. Variation parents and unpriced items still marshal, but
            // without price or priceJson.
            putPrice(itemJSON, item, marketplaceLocale);

            json = itemJSON.toString();
        } 
        // Any missing required info will cause the marshal to bail out
        catch ( BadCatalogItemException bde )
        {
            // The SKU is hashed before logging, so the raw vendor SKU never reaches the log.
            LOG.e( "Catalog item was incomplete: " + StringUtils.sha256( item.getVendorSku() ) );
        }
        
        return json;
    }

    
    
    /**
     * Used to marshal a Product Type into a string.
     * @param iapProductType A IAP type of the product
     * @return The marshaled string
     */
    public static String marshalItemType(IAPItemType iapProductType)
    {
        String productType = null;
        // A null type throws here. Any constant outside the three cases gives null.
        switch (iapProductType)
        {
            case Consumable:
                productType = "CONSUMABLE";
                break;
            case NonConsumable:
                productType = "ENTITLED";
                break;
            case Subscription:
                productType = "SUBSCRIPTION";
                break;
        }
        return productType;
    }
    
    /**
     * Internal method to push data into the JSON object.
     * Rejects blank string values.
     * <p>
     * @param obj The object to modify
     * @param key The key to add
     * @param value The value to add
     * 
     * @throws BadCatalogItemException if the key and value cannot be added
     */
    private static void put(final JSONObject obj, final String key, final Object value)
            throws BadCatalogItemException 
    {
        // Null values and blank Strings are rejected, while a Double passes through as a number.
        final boolean stringValue = value instanceof String;
        if (value == null || (stringValue && StringUtils.isBlank((String) value)))
        {
            if (LOG.isVerboseEnabled())
            {
                // The key is named in the log only when verbose logging is on. The exception is
                // thrown either way.
                LOG.e("Expected non-blank value for key " + key);
            }
            throw new BadCatalogItemException();
        }
        try 
        {
            // JSONObject rejects NaN and infinite doubles, so such a price surfaces as
            // BadCatalogItemException.
            obj.put(key, value);
        } catch (JSONException e) {
            if (LOG.isVerboseEnabled())
            {
                LOG.e("Failed to put key/value into JSON object (" + key + "," + value + ")");
            }
            throw new BadCatalogItemException();
        }
    }
    
    
    /**
     * Writes the <code>price</code> field to the <code>itemJSON</code> object.  This requires
     * some logic since we need to handle null values and format the price according to the locale.
     * <p>
     * 
     * @param itemJSON The target to write the property
     * @param item The item containing the price information
     * @throws BadCatalogItemException If a price value cannot be added to itemJSON
     */
    private static void putPrice(final JSONObject itemJSON, final CatalogItem item,
            final Locale marketplaceLocale) throws BadCatalogItemException
    {
        // Only items that are not variation parents and have a price get price fields
        if ( !item.getIsVariationParent() && item.getOurPrice() != null )
        {
            // The same Double feeds both the formatted string and priceJson.value, so the two
            // always agree.
            final Double value = new Double( item.getOurPrice().getValue().doubleValue() );
            final String currencyCode = item.getOurPrice().getCurrency().getCurrencyCode();
            
            // Price formatted according to marketplace
            final String formatted = RegionalUtils.formatPrice( value, currencyCode, marketplaceLocale );
            // The displayed price is locale-formatted text, while priceJson keeps raw data, for
            // example {"currency":"USD","value":0.99}.
            put( itemJSON, "price", formatted );
            
            // Create a JSON object out of the price object
            final JSONObject priceJSON = new JSONObject();
            put( priceJSON, "currency", currencyCode );
            put( priceJSON, "value", value );
            
            put( itemJSON, "priceJson", priceJSON );
        }
    }
}
