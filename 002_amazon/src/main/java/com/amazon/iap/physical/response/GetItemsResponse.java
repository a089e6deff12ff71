/*
 * Turns an item-details JSON reply into PhysicalItem objects and a list of item ids reported as
 * unavailable. fromJson runs the base class parsing, then fills items from the availableItems
 * array and unavailableIds from the unavailableIds array. Each item is assembled from nested
 * objects by small static builders for offer, price range, reviews and images, and
 * SearchItemsResponse reuses the same item parsing through getItemsFromJSON. Each builder returns
 * null for an absent nested object, so the item's matching field stays null.
 */
package com.amazon.iap.physical.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.physical.type.CustomerReviews;
import com.amazon.mas.client.iap.physical.type.EditorialReview;
import com.amazon.mas.client.iap.physical.type.Image;
import com.amazon.mas.client.iap.physical.type.Offer;
import com.amazon.mas.client.iap.physical.type.PhysicalItem;
import com.amazon.mas.client.iap.physical.type.Price;
import com.amazon.mas.client.iap.physical.type.VariationsPriceRange;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetItemsResponse extends Unmarshallable {

    private static final String TAG = GetItemsResponse.class.getName();

    /**
     * Set by every fromJson call; getItemsFromJSON never returns null, so after parsing this is at
     * least an empty list.
     */
    protected List<PhysicalItem> items;

    /**
     * Stays null when the reply has no unavailableIds array, which is how getUnavailableIds
     * reports that none were read.
     */
    protected List<String> unavailableIds;

    /**
     * @return An unmodifiable list of <code>PhysicalItem</code>s or
     *         <code>null</code> if none were read.
     */
    public List<PhysicalItem> getItems() {
            // Wraps rather than copies, so the caller gets a read-only view of this object's list.
            return (items == null) ? items : Collections
                    .unmodifiableList(items);
    }

    /**
     * @return A list of ASINs/SKUs (item identifiers) that the response
     *         reports as unavailable, or <code>null</code> if none were read.
     */
    public List<String> getUnavailableIds() {
            return (unavailableIds == null) ? unavailableIds : Collections
                    .unmodifiableList(unavailableIds);
    }

    @Override
    public void fromJson(final JSONObject object) {
        super.fromJson(object);

        items = getItemsFromJSON(object);
        getUnavailableItemsFromJSON(object);
    }

    /**
     * Each array element is expected to be an object holding the id under value; elements that are
     * not objects are skipped, and an object without value adds an empty string, e.g.
     * [{"value":"B01"}, 5] gives ["B01"].
     */
    private void getUnavailableItemsFromJSON(final JSONObject object) {
        // Get the list of unavailable item ids
        final JSONArray arr = object.optJSONArray("unavailableIds");

        if (arr != null) {
            final int length = arr.length();

            // Sized to the raw array length, which can exceed the final count when elements are
            // skipped.
            this.unavailableIds = new ArrayList<String>(length);

            for (int i = 0; i < length; i++) {
                final JSONObject unavailableIdsJson = arr.optJSONObject(i);
                if (unavailableIdsJson != null) {
                    final String id = unavailableIdsJson.optString("value");
                    unavailableIds.add(id);
                }
            }
        }
    }

    /**
     * Returns a fresh LinkedList on every call, empty when availableItems is absent or not an
     * array, so callers never get null; elements that are not JSON objects are skipped, so the
     * result can be shorter than the array.
     */
    protected static List<PhysicalItem> getItemsFromJSON(JSONObject object) {
        // init return value
        final List<PhysicalItem> items = new LinkedList<PhysicalItem>();

        final JSONArray arr = object.optJSONArray("availableItems");
        if (arr != null) {
            int length = arr.length();

            for (int i = 0; i < length; i++) {
                final JSONObject itemsJson = arr.optJSONObject(i);

                if (itemsJson != null) {

                    // optString gives an empty string for a missing key, so brand, category,
                    // department, title and the challenge key are never null.
                    final String brand = itemsJson.optString("brand");
                    final String category = itemsJson.optString("category");
                    final String department = itemsJson.optString("department");

                    final JSONObject product = itemsJson.optJSONObject("productId");
                    final String id = product.optString("value");

                    final JSONObject parentProduct = itemsJson.optJSONObject("parentProductId");
                    // Unlike productId, parentProductId is treated as optional: without it the
                    // parent id is null rather than an empty string.
                    final String parentId = (parentProduct != null) ? parentProduct.optString("value") : null;

                    final JSONObject offerJson = itemsJson.optJSONObject("offer");
                    final Offer offer = buildOffer(offerJson);

                    final JSONObject variationsRangeJson = itemsJson.optJSONObject("variationsPriceRange");
                    final VariationsPriceRange variationsPriceRange = buildVariationsPriceRange(variationsRangeJson);

                    final JSONObject crJson = itemsJson.optJSONObject("customerReviews");
                    final CustomerReviews customerReviews = buildCustomerReviews(crJson);

                    final JSONObject erJson = itemsJson.optJSONObject("editorialReview");
                    final EditorialReview erReview = builderEditorialReview(erJson);

                    JSONArray images = itemsJson.optJSONArray("images");
                    // An item with no images array still gets an empty list, never null.
                    List<Image> imagesList = (images != null) ? buildImages(images) : new ArrayList<Image>();

                    final String purchaseChallengeMessageKey = itemsJson.optString("purchaseChallengeMessageKey");

                    final String title = itemsJson.optString("title");


                    // optBoolean returns false when the flag is missing or cannot be read as a
                    // boolean, so the boxed value is never null.
                    final Boolean purchaseChallengeRequired = itemsJson.optBoolean("purchaseChallengeRequired");

                    final PhysicalItem entry = new PhysicalItem.Builder()
                        .setBrand(brand)
                        .setCategory(category)
                        .setProductId(id)
                        .setParentProductId(parentId)
                        .setDepartment(department)
                        .setPurchaseChallengeMessageKey(purchaseChallengeMessageKey)
                        .setPurchaseChallengeRequired(purchaseChallengeRequired)
                        .setImages(imagesList)
                        .setOffer(offer)
                        .setVariationsPriceRange(variationsPriceRange)
                        .setEditorialReview(erReview)
                        .setCustomerReviews(customerReviews)
                        .setTitle(title)
                        .build();
                    items.add(entry);
                }
            }
        }
        return items;
    }

    /**
     * Returns null when the reply has no editorialReview object; otherwise a missing content or
     * source becomes an empty string.
     */
    protected static EditorialReview builderEditorialReview(JSONObject erJson) {
        EditorialReview editorialReview = null;
        if (erJson != null) {
            final String content = erJson.optString("content");
            final String source = erJson.optString("source");
            editorialReview = new EditorialReview(content, source);
        }
        return editorialReview;
    }

    /**
     * Returns null for an absent customerReviews object; a missing or non-numeric starRating keeps
     * the 0.0 default, e.g. {"url":"u"} gives rating 0.0 and url u.
     */
    protected static CustomerReviews buildCustomerReviews(JSONObject crJson) {
        CustomerReviews cr = null;
        if (crJson != null) {
            double rating = 0.0;
            final Double d = crJson.optDouble("starRating");
            // optDouble yields NaN, not null, when the rating is missing
            if (d != null && !d.isNaN()) {
                rating = d;
            }
            cr = new CustomerReviews(rating, crJson.optString("url"));
        }
        return cr;
    }

    /**
     * Returns null for an absent offer; the keys Condition and Price are capitalised while the
     * others are not, and JSON keys must match exactly. Missing flags read as false, and the price
     * is null whenever buildPrice cannot form one.
     */
    protected static Offer buildOffer(JSONObject offerJson) {
        Offer offer = null;
        if(offerJson != null) {
            final String condition = offerJson.optString("Condition");
            final String offerListingId = offerJson.optString("offerListingId");
            final boolean isPrimeEligible = offerJson.optBoolean("isPrimeEligible");
            final boolean isSuperSaverShippingEligible = offerJson.optBoolean("isSuperSaverShippingEligible");
            final JSONObject lp = offerJson.optJSONObject("Price");
            final Price listPrice = buildPrice(lp);
            offer = new Offer(condition, listPrice, isPrimeEligible, isSuperSaverShippingEligible, offerListingId);
        }
        return offer;
    }

    /**
     * Reads MinimumPrice and MaximumPrice independently, so either bound can be null; the
     * constructor receives the maximum first, then the minimum.
     */
    protected static VariationsPriceRange buildVariationsPriceRange(JSONObject variationsPriceRangeJson) {
        VariationsPriceRange range = null;
        if(variationsPriceRangeJson != null ) {
            final JSONObject minimumJson = variationsPriceRangeJson.optJSONObject("MinimumPrice");
            final Price minimumPrice = buildPrice(minimumJson);
            final JSONObject maximumJson = variationsPriceRangeJson.optJSONObject("MaximumPrice");
            final Price maximumPrice = buildPrice(maximumJson);
            range = new VariationsPriceRange(maximumPrice, minimumPrice);
        }
        return range;
    }

    /**
     * Builds a Price only when both amount and currency are present, otherwise returns null, so
     * formattedPrice alone is never enough; a non-null value that is not a String under these keys
     * would fail the casts.
     */
    protected static Price buildPrice(JSONObject lp) {
        Price listPrice = null;
        if(lp != null) {
            final String listPriceAmount = (String)JsonUtil.optGet(lp, "amount");
            final String listPriceCurrency = (String)JsonUtil.optGet(lp, "currency");
            final String formattedPrice = (String)JsonUtil.optGet(lp, "formattedPrice");
            if(listPriceAmount != null && listPriceCurrency != null) {
                // The amount is parsed as an exact decimal, e.g. "19.99" becomes BigDecimal 19.99
                // with scale 2, and the currency must be an ISO 4217 code such as USD; a malformed
                // amount throws NumberFormatException and an unknown code throws
                // IllegalArgumentException, both propagating to the caller.
                listPrice = new Price(new BigDecimal(listPriceAmount), Currency.getInstance(listPriceCurrency), formattedPrice);
            }
        }
        return listPrice;
    }

    /**
     * Skips elements that are not objects, so the list can be shorter than the array.
     */
    protected static List<Image> buildImages(JSONArray images) {
        final int length = images.length();
        List<Image> imageList = new ArrayList<Image>(length);
        for(int i = 0; i < length; i++){
            JSONObject imageJson = images.optJSONObject(i);
            if (imageJson != null) {
                // Missing dimensions reach Image as NaN, since optDouble is called without a
                // default and no NaN check is made as in buildCustomerReviews; missing units, type
                // or url become empty strings.
                double h = imageJson.optDouble("heightValue");
                String hunit = imageJson.optString("heightUnits");
                double w = imageJson.optDouble("widthValue");
                String wunit = imageJson.optString("widthUnits");
                String type = imageJson.optString("imageType");
                String url = imageJson.optString("url");
                imageList.add(new Image(h, hunit, w, wunit, type, url));
            }
        }
        return imageList;
    }


}
