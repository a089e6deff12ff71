/*
 * Converts one catalog-item JSON object into a CatalogItem, recursing for nested child items. Each
 * field is read on its own: nested objects become ProductIdentifier, Price and SellerOfRecord
 * values, and strings become enums through toEnum. Missing numbers and flags fall back to 0 or
 * false. Both product response classes call fromJson once for each value in their item map, and
 * the result is put together in one builder chain at the end.
 */
package com.amazon.iap.response;

import com.amazon.iap.client.util.JsonUtil;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.IAPItemDescription;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.SellerOfRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A response helper class for converting JSON objects into Java Helper object.
 * 
 */
public class ProductResponseHelper {
    /**
     * The logger is shared by every call, including the recursive calls made for child items.
     */
    private static final Logger Log = Logger
            .getLogger(ProductResponseHelper.class);

    /**
     * itemJson must not be null: optJSONObject is called on it without a check, so a null argument
     * throws NullPointerException.
     */
    public static CatalogItem fromJson(JSONObject itemJson) {
        if (Log.isVerboseEnabled()) {
            // The guard makes sure the possibly large JSON string is only built when verbose
            // logging is on.
            Log.v(itemJson.toString());
        }

        ProductIdentifier appId = null;
        JSONObject pi = itemJson.optJSONObject("productId");
        if (pi != null) {
            @SuppressWarnings("rawtypes")
            String asin = (String) JsonUtil.optGet(pi, "asin");
            @SuppressWarnings("rawtypes")
            String version = (String) JsonUtil.optGet(pi, "version");

            // When "asin" yields null, the asin is read from the "assign" key instead. The version
            // is taken as read in both cases.
            if (asin == null) {
                // Fall back to the "assign" key when "asin" is missing.
                asin = (String) JsonUtil.optGet(pi, "assign");
            }
            appId = new ProductIdentifier(asin, version);
        }

        // IAPItemType.toEnum maps the "contentType" string. Its result is dereferenced by equals
        // on the next line, so toEnum must not return null.
        final IAPItemType itemType = IAPItemType
                .toEnum((String) JsonUtil.optGet(itemJson, "contentType"));
        if (itemType.equals(IAPItemType.Unknown)) {
            /*
             * Unrecognized values are kept as the "unknown" enum value rather
             * than throwing an error.
             */
            Log.e("Error converting IAPItemType. Set it to 'unknown'");
        }

        Price listPrice = null;
        JSONObject lp = itemJson.optJSONObject("listPrice");
        if (lp != null) {
            @SuppressWarnings("rawtypes")
            String listPriceValue = (String) JsonUtil.optGet(lp, "value");
            @SuppressWarnings("rawtypes")
            String listPriceCurrency = (String) JsonUtil.optGet(lp, "currency");
            // A present but malformed price throws instead of giving null: new BigDecimal throws
            // NumberFormatException for a non-numeric string, and Currency.getInstance rejects
            // unknown codes. For example, {"value":"1.99","currency":"USD"} parses and
            // {"value":"abc"} does not.
            listPrice = new Price(new BigDecimal(listPriceValue),
                    Currency.getInstance(listPriceCurrency));
        }

        Price ourPrice = null;
        JSONObject op = itemJson.optJSONObject("ourPrice");
        if (op != null) {
            @SuppressWarnings("rawtypes")
            String ourPriceValue = (String) JsonUtil.optGet(op, "value");
            @SuppressWarnings("rawtypes")
            String ourPriceCurrency = (String) JsonUtil.optGet(op, "currency");
            // ourPrice follows the same rules as listPrice. The two are parsed independently, so
            // either one can be null while the other is set.
            ourPrice = new Price(new BigDecimal(ourPriceValue),
                    Currency.getInstance(ourPriceCurrency));

        }

        @SuppressWarnings("rawtypes")
        final String vendorSku = (String) JsonUtil.optGet(itemJson, "vendorSku");

        SellerOfRecord sellerOfRecord = null;
        final JSONObject sor = itemJson.optJSONObject("sellerOfRecord");
        if (sor != null) {
            @SuppressWarnings("rawtypes")
            final String businessModel = (String) JsonUtil.optGet(sor, "businessModel");
            @SuppressWarnings("rawtypes")
            final String legalName = (String) JsonUtil.optGet(sor, "legalName");

            // A seller of record is built only when both strings are non-blank. isBlank treats
            // null, empty and whitespace-only strings the same way, so {"businessModel":"
            // ","legalName":"X"} leaves sellerOfRecord null.
            if (!StringUtils.isBlank(businessModel)
                    && !StringUtils.isBlank(legalName)) {
                sellerOfRecord = new SellerOfRecord(businessModel, legalName);
            }
        }

        @SuppressWarnings("rawtypes")
        final String parentAppAsin = (String) JsonUtil.optGet(itemJson, "parentAppAsin");

        // optBoolean returns false when a key is missing or is not a boolean, so this flag and the
        // other flags read the same way default to false.
        final boolean isAvailable = itemJson.optBoolean("available");

        final boolean isVariationParent = itemJson
                .optBoolean("variationParent");

        @SuppressWarnings("rawtypes")
        final String subscriptionParentAsin = (String) JsonUtil.optGet(itemJson, "subscriptionParentAsin");

        @SuppressWarnings("rawtypes")
        final String subscriptionDurationStr = (String) JsonUtil.optGet(itemJson,
                "subscriptionDuration");

        Log.v("SubscriptionDurationStr = '" + subscriptionDurationStr
                + "' for asin: '" + parentAppAsin + "'");

        // There are three outcomes: a blank or missing string leaves the duration null, a
        // recognized string maps to its enum value, and an unrecognized one becomes Unknown.
        CatalogItem.SubscriptionDuration subscriptionDuration = null;
        if (!StringUtils.isBlank(subscriptionDurationStr)) {
            subscriptionDuration = CatalogItem.SubscriptionDuration
                    .toEnum(subscriptionDurationStr);
            if (CatalogItem.SubscriptionDuration.Unknown.equals(subscriptionDuration)) {
                /*
                 * Unrecognized values are kept as the "unknown" enum value
                 * rather than throwing an error.
                 */
                Log.e("Error converting SubscriptionDuration. Set it to 'unknown'");
            }
        }

        @SuppressWarnings("rawtypes")
        final String purchaseChallengeMessageKey = (String) JsonUtil.optGet(itemJson,
                "purchaseChallengeMessageKey");

        final boolean purchaseChallengeRequired = itemJson
                .optBoolean("purchaseChallengeRequired");

        // Children are parsed by calling fromJson recursively, so each child goes through the same
        // rules, including price parsing that can throw. The list stays null when the array is
        // missing or empty, and elements that are not objects are skipped.
        List<CatalogItem> childItems = null;
        final JSONArray arr = itemJson.optJSONArray("childItems");
        if (arr != null && arr.length() > 0) {
            childItems = new ArrayList<CatalogItem>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                final JSONObject childItemJson = arr.optJSONObject(i);
                if (childItemJson != null) {
                    final CatalogItem childItem = fromJson(childItemJson);
                    childItems.add(childItem);
                }
            }
        }

        final boolean dataSharingAllowed = itemJson
                .optBoolean("dataSharingAllowed");

        @SuppressWarnings("rawtypes")
        final String title = (String) JsonUtil.optGet(itemJson, "title");
        @SuppressWarnings("rawtypes")
        final String developerName = (String) JsonUtil.optGet(itemJson, "developerName");
        @SuppressWarnings("rawtypes")
        final String shortDescription = (String) JsonUtil.optGet(itemJson, "shortDescription");
        @SuppressWarnings("rawtypes")
        final String smallIconUrl = (String) JsonUtil.optGet(itemJson, "smallIconUrl");
        // The four description strings are always wrapped together, so description is never null
        // even when all four strings are.
        final IAPItemDescription description = new IAPItemDescription(title,
                developerName, shortDescription, smallIconUrl);

        final boolean isAmazonFulfilled = itemJson
                .optBoolean("amazonFulfilled");

        final long freeTrialUnits = itemJson.optLong("freeTrial");

        final String freeTrialDurationStr = (String) JsonUtil.optGet(
                itemJson, "freeTrialUnits");

        Log.v("FreeTrialDurationStr = '" + freeTrialDurationStr
                + "' for asin: '" + parentAppAsin + "'");

        // Unlike subscriptionDuration, this starts at Unknown. A blank string therefore gives
        // Unknown with no log entry, while a non-blank unrecognized string gives Unknown and an
        // error log.
        CatalogItem.FreeTrialDuration freeTrialDuration = CatalogItem.FreeTrialDuration.Unknown;
        if (!StringUtils.isBlank(freeTrialDurationStr)) {
            freeTrialDuration = CatalogItem.FreeTrialDuration.toEnum(freeTrialDurationStr);
            if (CatalogItem.FreeTrialDuration.Unknown.equals(freeTrialDuration)) {
                /*
                 * Unrecognized values are kept as the "unknown" enum value
                 * rather than throwing an error.
                 */
                Log.e("Error converting FreeTrialDuration. Set it to 'unknown'");
            }
        }

        @SuppressWarnings("rawtypes")
        final String developerPronunciation = (String) JsonUtil.optGet(
                itemJson, "developerPronunciation");
        @SuppressWarnings("rawtypes")
        final String titlePronunciation = (String) JsonUtil.optGet(itemJson, "titlePronunciation");

        // optInt with a default of 0 covers missing and non-numeric values, and the int is boxed
        // afterwards, so these three Integers are never null.
        final Integer zeroesRewardAmount = itemJson.optInt("zeroesRewardAmount", 0);
        final Integer zeroesListPrice = itemJson.optInt("zeroesListPrice", 0);
        final Integer zeroesOurPrice = itemJson.optInt("zeroesOurPrice", 0);
        
        // fileSize and contentLength default to 0 through optLong when they are missing, while
        // fileSizeUnits is passed on exactly as read.
        final long fileSize = itemJson.optLong("fileSize");

        @SuppressWarnings("rawtypes")
        final String fileSizeUnits = (String) JsonUtil.optGet(itemJson, "fileSizeUnits");

        final long contentLength = itemJson.optLong("contentLength");

        // Every value read above, null or not, goes into one builder chain. setId receives the
        // identifier built from the "productId" object.
        return new CatalogItem.Builder().setId(appId).setItemType(itemType)
                .setListPrice(listPrice).setOurPrice(ourPrice)
                .setVendorSku(vendorSku).setSellerOfRecord(sellerOfRecord)
                .setParentAppAsin(parentAppAsin).setIsAvailable(isAvailable)
                .setIsVariationParent(isVariationParent)
                .setSubscriptionParentAsin(subscriptionParentAsin)
                .setSubscriptionDuration(subscriptionDuration)
                .setPurchaseChallengeMessageKey(purchaseChallengeMessageKey)
                .setPurchaseChallengeRequired(purchaseChallengeRequired)
                .setChildItems(childItems)
                .setDataSharingAllowed(dataSharingAllowed)
                .setDescription(description)
                .setIsAmazonFulfilled(isAmazonFulfilled)
                .setFreeTrialUnits(freeTrialUnits)
                .setFreeTrialDuration(freeTrialDuration)
                .setDeveloperPronunciation(developerPronunciation)
                .setTitlePronunciation(titlePronunciation)
                .setFileSize(fileSize)
                .setFileSizeUnits(fileSizeUnits)
                .setContentLength(contentLength)
                .setZeroesListPrice(zeroesListPrice)
                .setZeroesOurPrice(zeroesOurPrice)
                .setZeroesRewardAmount(zeroesRewardAmount)
                .build();
    }
}
