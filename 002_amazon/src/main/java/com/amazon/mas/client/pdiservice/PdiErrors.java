/*
 * Builds, once at class load, a lookup table from purchase, download and install error keys to
 * string error names, and hands the table out through getPDIErrors. Purchase keys come from
 * PurchaseError.jsonKey(), download keys from DownloadError.getValue(), and install keys are
 * either literal strings or integer result codes converted to decimal strings. Several keys share
 * a name, so the mapping is many-to-one and cannot be reversed. For example, both
 * INCONSISTENT_COR_ERROR and MARKETPLACE_CONSISTENCY_ERROR map to
 * "PURCHASE_INCONSISTENT_COR_ERROR".
 */
package com.amazon.mas.client.pdiservice;

import com.amazon.mas.client.download.service.DownloadError;
import com.amazon.mas.client.purchaseservice.PurchaseError;

import java.util.HashMap;

public final class PdiErrors {

    // Purchase errors
    public static final String PURCHASE_GENERAL_FAILURE = PurchaseError.PURCHASE_GENERAL_FAILURE.jsonKey();

    // Download errors
    public static final String DOWNLOAD_GENERAL_FAILURE = DownloadError.DOWNLOAD_GENERAL_FAILURE.getValue();

    /**
     * The static block below fills this map. The two general-failure constants come from method
     * calls, not compile-time constants, so static initialisation runs in textual order; declaring
     * them above this map is what makes them non-null when they are used as keys. HashMap.put
     * replaces an earlier value, so if a purchase, download and install key ever produced the same
     * string, the entry added later would win.
     */
    private static HashMap<String, String> pdiErrors = new HashMap<String, String>();

    static {

        // Purchase errors start here.
        pdiErrors.put(PURCHASE_GENERAL_FAILURE, "PURCHASE_GENERAL_FAILURE");
        // Each key is the enum's jsonKey() string, not the constant name, so callers must look up
        // with that string.
        pdiErrors.put(PurchaseError.ACCOUNT_STATUS_ERROR.jsonKey(), "PURCHASE_FAILURE_ACCOUNT_STATUS_ERROR");
        pdiErrors.put(PurchaseError.ALREADY_ENTITLED.jsonKey(), "PURCHASE_ALREADY_OWNED");
        pdiErrors.put(PurchaseError.AVAILABILITY_ERROR.jsonKey(), "PURCHASE_OFFER_PROBLEM");
        pdiErrors.put(PurchaseError.BILLING_ADDRESS_ERROR.jsonKey(), "PURCHASE_NO_ADDRESS");
        pdiErrors.put(PurchaseError.BLACKLISTED_CUSTOMER_ERROR.jsonKey(),
                "PURCHASE_FAILURE_BLACKLISTED_CUSTOMER_ERROR");
        pdiErrors.put(PurchaseError.CATALOG_ERROR.jsonKey(), "PURCHASE_CATALOG_ERROR");
        pdiErrors.put(PurchaseError.COMPATIBILITY_ERROR.jsonKey(), "COMPATIBILITY_ERROR");
        pdiErrors.put(PurchaseError.CUSTOMER_DATA_ERROR.jsonKey(), "PURCHASE_CUSTOMER_DATA_ERROR");
        pdiErrors.put(PurchaseError.DUPLICATE_ORDER_ERROR.jsonKey(), "PURCHASE_FAILURE_DUPLICATE_ORDER_ERROR");
        pdiErrors.put(PurchaseError.GEO_LOCATION_ERROR.jsonKey(), "PURCHASE_FOREIGN_ERROR");
        pdiErrors.put(PurchaseError.GET_PRODUCT_METADATA_FAILURE.jsonKey(), "PURCHASE_GET_PRODUCT_METADATA_FAILURE");
        pdiErrors.put(PurchaseError.GET_SUMMARY_FAILURE.jsonKey(), "PURCHASE_GET_SUMMARY_FAILURE");
        pdiErrors.put(PurchaseError.INCONSISTENT_COR_ERROR.jsonKey(), "PURCHASE_INCONSISTENT_COR_ERROR");
        pdiErrors.put(PurchaseError.INVALID_CPF_ERROR.jsonKey(), "INVALID_CPF_ERROR");
        pdiErrors.put(PurchaseError.KINDLE_FREETIME_PURCHASE_ERROR.jsonKey(),
                "PURCHASE_FAILURE_KINDLE_FREETIME_PURCHASE_ERROR");
        // This key reuses the name already given to INCONSISTENT_COR_ERROR, one of the places
        // where two different errors report the same name.
        pdiErrors.put(PurchaseError.MARKETPLACE_CONSISTENCY_ERROR.jsonKey(), "PURCHASE_INCONSISTENT_COR_ERROR");
        pdiErrors.put(PurchaseError.NOT_IN_LOCKER_NAME.jsonKey(), "PURCHASE_NOT_IN_LOCKER");
        pdiErrors.put(PurchaseError.NO_ERROR.jsonKey(), "NO_ERROR");
        pdiErrors.put(PurchaseError.NO_ERROR_MODIFIED_PURCHASE_REQUEST.jsonKey(),
                "NO_ERROR_MODIFIED_PURCHASE_REQUEST");
        pdiErrors.put(PurchaseError.ORDER_NOT_FOUND.jsonKey(), "ORDER_NOT_FOUND");
        pdiErrors.put(PurchaseError.MULTIPLE_ITEMS_HAD_ERRORS_ERROR.jsonKey(), "MULTIPLE_ITEMS_HAD_ERRORS_ERROR");
        // This shares "PURCHASE_OFFER_PROBLEM" with AVAILABILITY_ERROR.
        pdiErrors.put(PurchaseError.ORDER_PLACEMENT_ERROR.jsonKey(), "PURCHASE_OFFER_PROBLEM");
        pdiErrors.put(PurchaseError.PAYMENT_INSTRUMENT_ERROR.jsonKey(), "PURCHASE_NO_CREDIT_CARD");
        pdiErrors.put(PurchaseError.PENDING_CUSTOMER_NOT_ENTITLED.jsonKey(),
                "PURCHASE_PENDING_CUSTOMER_NOT_ENTITLED");
        pdiErrors.put(PurchaseError.PRICE_CONSISTENCY_ERROR.jsonKey(), "PURCHASE_PRICE_CHANGED");
        pdiErrors.put(PurchaseError.PURCHASE_FAILURE_INSUFFICIENT_ZEROES.jsonKey(),
                "PURCHASE_INSUFFICIENT_ZEROES");
        pdiErrors.put(PurchaseError.PURCHASE_HTTP_ERROR.jsonKey(), "PURCHASE_HTTP_ERROR");
        pdiErrors.put(PurchaseError.PURCHASE_IO_EXCEPTION.jsonKey(), "PURCHASE_IO_EXCEPTION");
        pdiErrors.put(PurchaseError.UNAUTHORIZED_ACCOUNT.jsonKey(), "PURCHASE_UNAUTHORIZED_ACCOUNT");
        pdiErrors.put(PurchaseError.UNKNOWN.jsonKey(), "PURCHASE_UNKNOWN_ERROR");
        pdiErrors.put(PurchaseError.VERSION_CONSISTENCY_ERROR.jsonKey(), "PURCHASE_VERSION_CHANGED");
        pdiErrors.put(PurchaseError.ZEROES_DAILY_PURCHASE_LIMIT.jsonKey(), "ZEROES_DAILY_PURCHASE_LIMIT");
        pdiErrors.put(PurchaseError.ZEROES_ELIGIBILITY_ERROR.jsonKey(), "PURCHASE_ZEROES_ELIGIBILITY_ERROR");
        pdiErrors.put(PurchaseError.ZEROES_INVALID_LOCATION_ERROR.jsonKey(), "ZEROES_INVALID_LOCATION_ERROR");
        pdiErrors.put(PurchaseError.ZEROES_SERVICE_ERROR.jsonKey(), "PURCHASE_ZEROES_SERVICE_ERROR");
        pdiErrors.put(PurchaseError.SDK_COMPATIBILITY_EXCEPTION.jsonKey(), "PURCHASE_SDK_COMPATIBILITY_ERROR");

        // Download Errors start here

        pdiErrors.put(DOWNLOAD_GENERAL_FAILURE, "DOWNLOAD_GENERAL_FAILURE");
        // Download keys use DownloadError.getValue(). The two POLICY_CHECK keys further down are
        // plain string literals added alongside them.
        pdiErrors.put(DownloadError.BAD_DESTINATION.getValue(), "DOWNLOAD_EXTERNAL_STORAGE_NOT_AVAILABLE");
        pdiErrors.put(DownloadError.NO_NETWORK.getValue(), "DOWNLOAD_NO_CONNECTION");
        pdiErrors.put(DownloadError.BAD_URI.getValue(), "DOWNLOAD_BAD_URI");
        pdiErrors.put(DownloadError.COULDNT_MKDIR.getValue(), "DOWNLOAD_NOT_ENOUGH_SPACE");
        pdiErrors.put(DownloadError.POLICY_ERROR.getValue(), "DOWNLOAD_POLICY_ERROR");
        pdiErrors.put(DownloadError.HTTP_ERROR.getValue(), "DOWNLOAD_HTTP_ERROR");
        pdiErrors.put(DownloadError.JSON_EXCEPTION.getValue(), "DOWNLOAD_JSON_EXCEPTION");
        pdiErrors.put(DownloadError.IO_EXCEPTION.getValue(), "DOWNLOAD_IO_EXCEPTION");
        pdiErrors.put(DownloadError.WEB_HTTP_EXCEPTION.getValue(), "DOWNLOAD_WEB_HTTP_EXCEPTION");
        pdiErrors.put("POLICY_CHECK::TOO_LARGE", "DOWNLOAD_TOO_LARGE_FOR_CELLULAR");
        pdiErrors.put("POLICY_CHECK::TOO_LARGE_SETTINGS", "DOWNLOAD_TOO_LARGE_FOR_CELLULAR_WITH_CURRENT_SETTINGS");

        // Install errors
        pdiErrors.put("installGeneralFailure", "INSTALL_GENERAL_FAILURE");
        // PDI specific install errors
        pdiErrors.put(Integer.toString(-9000), "INSTALL_CANCELED");

        // Platform install error handling
        pdiErrors.put(Integer.toString(-2), "INSTALL_BAD_APK");
        pdiErrors.put(Integer.toString(-11), "INSTALL_FAILED_DEXOPT");
        // Integer.toString(-4) yields the key "-4", so a numeric install result code must be
        // converted to its decimal string before lookup. This is the same -4 code that
        // PdiBroadcastReceiver handles by starting APK cleanup.
        pdiErrors.put(Integer.toString(-4), "INSTALL_FAILED_INSUFFICIENT_STORAGE");
        pdiErrors.put(Integer.toString(-25), "INSTALL_VERSION_DOWNGRADE");

        // These codes are stored the same way; for example, 20004 becomes the key "20004". They
        // are listed out of numeric order, which has no effect on a HashMap.
        pdiErrors.put(Integer.toString(20004), "PREVER_VERS_DWNGRADE");
        pdiErrors.put(Integer.toString(20000), "PREVER_APP_INCON_CRT");
        pdiErrors.put(Integer.toString(20005), "PREVER_DS_INCONS_CRT");
        pdiErrors.put(Integer.toString(20001), "PREVER_INCONS_CHKSM");
        pdiErrors.put(Integer.toString(20002), "PREVER_INVALID_SIGNA");
        pdiErrors.put(Integer.toString(20003), "PREVER_MISSING_CHKSM");
        pdiErrors.put(Integer.toString(20006), "PREVER_MISSING_SIGNA");
    }

    public static HashMap<String, String> getPDIErrors()
    {
        // Returns the single static map, so every caller sees the same instance. A key with no
        // entry yields null from get.
        return pdiErrors;
    }

    /**
     * The private constructor prevents instantiation; the class only holds static data.
     */
    private PdiErrors()
    {
    }
}
