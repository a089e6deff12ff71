/*
 * Static helpers turn physical receipts and catalog items into JSON, and answer which marketplaces
 * and product types allow physical in-app purchase from fixed tables built in the static block.
 * Receipt conversion needs no state, while item conversion reaches a lazily created singleton only
 * to read the configured image size. The singleton has its configuration field filled by
 * DaggerAndroid.inject in its private constructor. The item price step chooses between a single
 * offer price and a variation price range, then formats one or two prices.
 */
package com.amazon.mas.client.iap.physical.command;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.type.Image;
import com.amazon.mas.client.iap.physical.type.PhysicalItem;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.type.PhysicalReceiptStatus;
import com.amazon.mas.client.iap.physical.type.Price;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPhysicalCommandUtils {
    
    private static final Logger Log = IapLogger.getLogger(IapPhysicalCommandUtils.class);
    
    /**
     * Created lazily by getInstance and kept afterwards; it exists only to reach the injected
     * config.
     */
    private static IapPhysicalCommandUtils instance;
    
    @Inject
    IapPhysicalConfiguration config;
    
    /**
     * Injection happens here, so any instance obtained through getInstance already has config set
     * by Dagger.
     */
    private IapPhysicalCommandUtils() {
        DaggerAndroid.inject(this);
    }
    
    /**
     * synchronized so that concurrent first callers create just one instance.
     */
    private static synchronized IapPhysicalCommandUtils getInstance() {
        if (instance == null) {
            instance = new IapPhysicalCommandUtils();
        }
        return instance;
    }
    
    /**
     * Maps a marketplace id (pfm) to the product types it supports; it is filled only in the
     * static block below.
     */
    private static final Map<String, List<String>> MARKET_INFO = new HashMap<String, List<String>>();
    private static final Set<String> IAP_PHYSICAL_SUPPORTED_MARKETS;

    static {
        // Only one marketplace is listed, with PHYSICAL as its single product type, and the same
        // id goes into the supported set so the two tables agree.
        final List<String> usProductTypes = new ArrayList<String>();
        usProductTypes.add("PHYSICAL");
        MARKET_INFO.put("ATVPDKIKX0DER", usProductTypes);
        
        IAP_PHYSICAL_SUPPORTED_MARKETS = new HashSet<String>();
        IAP_PHYSICAL_SUPPORTED_MARKETS.add("ATVPDKIKX0DER");
    }
    
    /**
     * Returns a new set built from the list for pfm, skipping blank entries; an unlisted pfm logs
     * an error and yields an empty set rather than null.
     */
    public static Set<String> getSupportedProductTypes(String pfm) {
        Set<String> supportedProductTypesSet = new HashSet<String>();
        List<String> supportedProductTypesList = MARKET_INFO.get(pfm);

        if (supportedProductTypesList != null) {
            for (int i = 0; i < supportedProductTypesList.size(); i++) {
                String productType = supportedProductTypesList.get(i);
                if (StringUtils.isBlank(productType) == false) {
                    supportedProductTypesSet.add(productType);
                }
            }
        } else {
            Log.e("Supported product types not present for pfm");
        }

        return supportedProductTypesSet;
    }
    
    public static boolean supportsIAPPhysical(final String pfm) {
        // True only for the single listed marketplace id; a null pfm returns false because HashSet
        // lookups accept null.
        return IAP_PHYSICAL_SUPPORTED_MARKETS.contains(pfm);
    }
    
    /**
     * Builds the receipt JSON for a physical purchase; dates become epoch-millisecond strings, and
     * optional keys are left out when their value is absent.
     */
    public static JSONObject getReceiptJson(final PhysicalPurchaseReceipt physicalPurchaseReceipt) {

        final String receiptId = physicalPurchaseReceipt.getReceiptId();
        final String productId = physicalPurchaseReceipt.getAsin();
        final String parentProductId = physicalPurchaseReceipt.getParentProductAsin();
        final String token = physicalPurchaseReceipt.getVerificationToken();
        final Date purchaseDate = physicalPurchaseReceipt.getPurchaseDate();
        final Date canceledDate = physicalPurchaseReceipt.getCanceledDate();
        final Date lastUpdatedDate = physicalPurchaseReceipt.getLastUpdatedDate();
        // The receipt holds quantity as a long; it is clamped rather than wrapped, e.g. 3000000000
        // becomes 2147483647.
        final int quantity = convertLongToInt(physicalPurchaseReceipt.getQuantity());
        final PhysicalReceiptStatus receiptStatus = physicalPurchaseReceipt.getStatus();

        boolean isCanceled = false;

        // Any status other than Active, including a null status, counts as canceled.
        if (receiptStatus != PhysicalReceiptStatus.Active) {
            isCanceled = true;
        }

        String purchaseDateMillis;
        // A null date stays null so the isBlank check below omits the key; a date 1000 ms after
        // the epoch becomes the string "1000".
        if (purchaseDate == null) {
            purchaseDateMillis = null;
        } else {
            purchaseDateMillis = String.valueOf(purchaseDate.getTime());
        }

        String canceledDateMillis;
        if (canceledDate == null) {
            canceledDateMillis = null;
        } else {
            canceledDateMillis = String.valueOf(canceledDate.getTime());
        }

        String lastUpdatedDateMillis;
        if (lastUpdatedDate == null) {
            lastUpdatedDateMillis = null;
        } else {
            lastUpdatedDateMillis = String.valueOf(lastUpdatedDate.getTime());
        }

        JSONObject json = new JSONObject();

        try {
            json.put("productType", "PHYSICAL");
            json.put("productId", productId);
            // parentProductId is written only when it is non-blank, unlike productId and
            // receiptId, which are always put.
            if (!StringUtils.isBlank(parentProductId)) {
                json.put("parentProductId", parentProductId);
            }
            json.put("receiptId", receiptId);
            json.put("purchaseToken", token);
            
            if (!StringUtils.isBlank(purchaseDateMillis)) {
                json.put("purchaseDate", purchaseDateMillis);
            }
            if (!StringUtils.isBlank(canceledDateMillis)) {
                json.put("cancelDate", canceledDateMillis);
            }
            if (!StringUtils.isBlank(lastUpdatedDateMillis)) {
                json.put("lastUpdatedDate", lastUpdatedDateMillis);
            }
            
            // isCanceled is written as the string "true" or "false", not a JSON boolean, while
            // quantity goes in as a number.
            json.put("isCanceled", Boolean.toString(isCanceled));
            json.put("quantity", quantity);
            json.put("signature", physicalPurchaseReceipt.getVerificationSignature());
        } catch (final JSONException ex) {
            Log.e("Error creating Json String.", ex);
        }
        return json;
    }

    // Clamps the value to the int range before narrowing.
    private static int convertLongToInt(final long value) {
        final long temp;
        // Example: -5000000000 gives Integer.MIN_VALUE, and 42 passes through unchanged.
        if (value < Integer.MIN_VALUE) {
            temp = Integer.MIN_VALUE;
        } else if (value > Integer.MAX_VALUE) {
            temp = Integer.MAX_VALUE;
        } else {
            temp = value;
        }
        return (int) temp;

    }

    /**
     * Builds the search-result JSON for one item with a fixed productType, id, title, brand,
     * optional description, at most one image, a price object and a star rating; a JSONException
     * from put propagates to the caller.
     */
    public static JSONObject processItemDataForPhysicalSearch(final PhysicalItem physicalItem) throws JSONException {

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("productType", "PHYSICAL");
        jsonObject.put("productId", physicalItem.getProductId());
        jsonObject.put("title", physicalItem.getTitle());
        jsonObject.put("brand", physicalItem.getBrand());
        
        // The description key appears only when an editorial review exists, and blank review
        // content is written as an empty string so the key is still present.
        if (physicalItem.getEditorialReview() != null) {
            final String productDescription = physicalItem.getEditorialReview().getContent();
            if (StringUtils.isBlank(productDescription) == false) {
                jsonObject.put("description", productDescription);
            } else {
                jsonObject.put("description", "");
            }
        }

        if (physicalItem.getImages() != null && physicalItem.getImages().size() > 0) {
            final List<Image> imageList = physicalItem.getImages();
            // Reading config through getInstance triggers creation and injection of the singleton
            // on first use.
            final String imageToUse = getInstance().config.imageSizeToUse();

            // Only the first image of the configured size is used.
            for (Image image : imageList) {
                if (imageToUse.equals(image.getImageType())) {
                    final JSONObject imageJsonObject = new JSONObject();
                    imageJsonObject.put("url", image.getUrl());

                    final double height = image.getHeight();
                    final double width = image.getWidth();

                    // Fractional dimensions are logged and then truncated toward zero, e.g. a
                    // height of 120.7 is written as 120.
                    if ((int) height != height) {
                        Log.w("the height of the image has decimal values.");
                    }
                    if ((int) width != width) {
                        Log.w("the width of the image has decimal values.");
                    }
                    imageJsonObject.put("height", (int) height);
                    imageJsonObject.put("width", (int) width);

                    jsonObject.put("image", imageJsonObject);
                    break;

                }
            }
        }
        // The price object is added before the rating.
        updateItemJsonWithPrice(physicalItem, jsonObject);

        // Requires getCustomerReviews() to be non-null; the star rating is written as it is
        // returned.
        jsonObject.put("rating", physicalItem.getCustomerReviews().getStarRating());
        return jsonObject;
    }

    /**
     * Always writes a price object, possibly empty: with an offer, its amount is used only when
     * amount, currency and value are all present, and the Prime flag is added; without an offer,
     * the variation range supplies maximum and minimum; with neither, price is an empty object.
     */
    protected static void updateItemJsonWithPrice(final PhysicalItem physicalItem, final JSONObject jsonObject)
            throws JSONException {
        final JSONObject priceJsonObject = new JSONObject();
        if (physicalItem.getOffer() != null) {
            if (physicalItem.getOffer().getAmount() != null
                    && physicalItem.getOffer().getAmount().getCurrency() != null
                    && physicalItem.getOffer().getAmount().getValue() != null) {
                updatePriceJson(priceJsonObject, physicalItem.getOffer().getAmount(), null);
            }
            jsonObject.put("isPrimeEligible", physicalItem.getOffer().isPrimeEligible());
        } else if (physicalItem.getVariationsPriceRange() != null) {
            updatePriceJson(priceJsonObject, physicalItem.getVariationsPriceRange().getMaximumPrice(),
                    physicalItem.getVariationsPriceRange().getMinimumPrice());
        }

        jsonObject.put("price", priceJsonObject);
    }

    /**
     * maxPrice must have a non-null value and currency; minPrice may be null, in which case
     * minValue equals maxValue.
     */
    protected static void updatePriceJson(final JSONObject priceJsonObject, final Price maxPrice, final Price minPrice)
            throws JSONException {

        final double min = getMin(maxPrice, minPrice);
        final double max = maxPrice.getValue().doubleValue();
        final String currency = maxPrice.getCurrency().toString();
        final String formattedPrice = getFormattedPrice(maxPrice, minPrice);

        priceJsonObject.put("currency", currency);
        priceJsonObject.put("minValue", min);
        priceJsonObject.put("maxValue", max);
        priceJsonObject.put("formattedPrice", formattedPrice);
    }

    private static String getFormattedPrice(final Price maxPrice, final Price minPrice) {

        // One price is shown when there is no minimum or both prices are equal by Price.equals;
        // otherwise formatted prices A (minimum) and B (maximum) give "A - B".
        if (minPrice == null || maxPrice.equals(minPrice)) {
            return maxPrice.getFormattedPrice();
        }
        return minPrice.getFormattedPrice() + " - " + maxPrice.getFormattedPrice();
    }

    private static double getMin(final Price maxPrice, final Price minPrice) {

        // Falls back to the maximum when no minimum is given, so a single offer price yields equal
        // minValue and maxValue.
        final double min;
        if (minPrice != null) {
            min = minPrice.getValue().doubleValue();
        } else {
            min = maxPrice.getValue().doubleValue();
        }
        return min;

    }
}
