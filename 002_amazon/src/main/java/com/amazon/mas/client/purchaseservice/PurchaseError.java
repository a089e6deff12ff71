package com.amazon.mas.client.purchaseservice;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Each constant is tied to the string used for it in JSON, which is what jsonKey() returns.
 */
public enum PurchaseError {
    NO_ERROR("NoError"),
    NO_ERROR_MODIFIED_PURCHASE_REQUEST("NoErrorModifiedPurchaseRequest"),
    MULTIPLE_ITEMS_HAD_ERRORS_ERROR("MultipleItemsHadErrorsOrderError"),
    ORDER_NOT_FOUND("OrderNotFound"),
    ORDER_PLACEMENT_ERROR("OrderPlacementError"),
    BILLING_ADDRESS_ERROR("BillingAddressError"),
    PAYMENT_INSTRUMENT_ERROR("PaymentInstrumentError"),
    INVALID_CPF_ERROR("InvalidCPFError"),
    VERSION_CONSISTENCY_ERROR("VersionConsistencyError"),
    PRICE_CONSISTENCY_ERROR("PriceConsistencyError"),
    AVAILABILITY_ERROR("AvailabilityError"),
    GEO_LOCATION_ERROR("GeoLocationError"),
    DUPLICATE_ORDER_ERROR("DuplicateOrderError"),
    ALREADY_ENTITLED("AlreadyEntitled"),
    MARKETPLACE_CONSISTENCY_ERROR("MarketplaceConsistencyError"),
    UNKNOWN("Unknown"),
    /* Compatibility error returned when the app isn't supported on the device. */
    COMPATIBILITY_ERROR("CompatibilityError"),
    CATALOG_ERROR("CatalogError"),
    PURCHASE_FAILURE_INSUFFICIENT_ZEROES("InsufficientZeroesError"),
    UNAUTHORIZED_ACCOUNT("UnauthorizedAccount"),
    ZEROES_ELIGIBILITY_ERROR("ZeroesEligibilityError"),
    ZEROES_SERVICE_ERROR("ZeroesServiceError"),
    ZEROES_INVALID_LOCATION_ERROR("ZeroesInvalidLocationError"),
    ZEROES_DAILY_PURCHASE_LIMIT("ZeroesDailyPurchaseLimit"),
    PURCHASE_HTTP_ERROR("PurchaseHttpError"),
    PURCHASE_IO_EXCEPTION("PurchaseIOException"),
    GET_SUMMARY_FAILURE("PurchaseGetSummaryFailure"),
    GET_PRODUCT_METADATA_FAILURE("PurchaseGetProductMetadataFailure"),
    PENDING_CUSTOMER_NOT_ENTITLED("PurchasePendingCustomerNotEntitled"),
    NOT_IN_LOCKER_NAME("NotInLocker"),

    /**
     * The Orders service could not find customer data required to complete the
     * place-order request.
     */
    CUSTOMER_DATA_ERROR("PurchaseCustomerDataError"),

    /**
     * The content-object-reference returned by GetSummary does not resolve to the asin (needed
     * internally for forming the deep-link that redirects to the thank you page).
     */
    INCONSISTENT_COR_ERROR("InconsistentCorError"),


    /**
     * error returned by Purchase service when exceptions occurred for purchases
     */
    PURCHASE_GENERAL_FAILURE("PurchaseGeneralFailure"),

    /**
     * Purchase failed because the customer is blacklisted.
     */
    BLACKLISTED_CUSTOMER_ERROR("BlacklistedCustomerError"),

    /**
     * Purchase error specific to Kindle FreeTime.
     */
    KINDLE_FREETIME_PURCHASE_ERROR("KindleFreeTimePurchaseError"),

    /*
     * Desired status does not match.
     */
    ACCOUNT_STATUS_ERROR("AccountStatusError"),

    /**
     * Provides information of any incompatibility between the native code present on the device
     * and the MAS SDK.
     */
    SDK_COMPATIBILITY_EXCEPTION("SdkIncompatibilityException");

    private final String jsonKey;

    /**
     * Read-only lookup from JSON key to constant. Enum constants are always initialized before
     * this field, so values() here sees every constant.
     */
    private static final Map<String, PurchaseError> KEY_TO_PURCHASE_ERROR =
            Collections.unmodifiableMap(buildMap());

    PurchaseError(final String jsonKey) {
        this.jsonKey = jsonKey;
    }

    private static Map<String, PurchaseError> buildMap() {
        final Map<String, PurchaseError> map = new HashMap<String, PurchaseError>();
        for (final PurchaseError p : PurchaseError.values()) {
            // Keys must stay unique: a repeated key would silently replace the earlier constant in
            // the map.
            map.put(p.jsonKey, p);
        }
        return map;
    }

    /**
     * Returns the JSON string for this error, for example "NoError" for NO_ERROR.
     */
    public String jsonKey() {
        return this.jsonKey;
    }
}
