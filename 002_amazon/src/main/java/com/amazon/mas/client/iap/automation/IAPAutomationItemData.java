package com.amazon.mas.client.iap.automation;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the data passed to IAP, used to bypass the purchase flow to avoid
 * requiring a human operator (AKA automation).
 */
public class IAPAutomationItemData
{
    private static final Logger LOG = IapLogger.getLogger(IAPAutomationItemData.class);

    private String itemAsin;
    private String itemVersion;
    private String priceValue;
    private String priceCurrency;
    private String itemTitle;
    private String formatPrice;
    /**
     * A boolean field defaults to false, so zeroesPaymentActive is always written to the JSON.
     */
    private boolean zeroesPaymentActive;

    /**
     * @return The ASIN of item being purchased.
     */
    public String getItemAsin()
    {
        return itemAsin;
    }

    /**
     * @return The version of item being purchased.
     */
    public String getItemVersion()
    {
        return itemVersion;
    }

    /**
     * @return The value of requested item.
     */
    public String getPriceValue()
    {
        return priceValue;
    }

    /**
     * @return The currency of requested item.
     */
    public String getPriceCurrency()
    {
        return priceCurrency;
    }

    /**
     * @return The title of the requested item.
     */
    public String getItemTitle()
    {
        return itemTitle;
    }

    /**
     * @return The user visible price string for the requested item.
     */
    public String getFormatPrice()
    {
        return formatPrice;
    }

    /**
     * @return Whether zeroes payment is active for the requested item.
     */
    public boolean getZeroesPaymentActive()
    {
        return zeroesPaymentActive;
    }

    /**
     * Each field becomes one key. A null string field leaves its key out, because JSONObject.put
     * with a null value removes the key. A JSONException is only logged, and the partly filled
     * object is still returned, so this method never returns null.
     */
    public JSONObject toJSON()
    {
        JSONObject purchaseItemDataJSON = new JSONObject();

        try
        {
            purchaseItemDataJSON.put("itemAsin", itemAsin);
            purchaseItemDataJSON.put("itemVersion", itemVersion);
            purchaseItemDataJSON.put("priceValue", priceValue);
            purchaseItemDataJSON.put("priceCurrency", priceCurrency);
            purchaseItemDataJSON.put("zeroesPaymentActive", zeroesPaymentActive);
            purchaseItemDataJSON.put("itemTitle", itemTitle);
            purchaseItemDataJSON.put("formatPrice", formatPrice);
        }

        catch ( JSONException e )
        {
            LOG.e("Failed to convert IAPPurchaseItemData to JSON.");
        }

        return purchaseItemDataJSON;
    }
}
