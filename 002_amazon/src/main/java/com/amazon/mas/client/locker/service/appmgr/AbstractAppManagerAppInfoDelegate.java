package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.android.pm.PackageManagerUtils;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.lockersync.AsinInfoForGetLockerMetadata;
import com.amazon.mas.client.locker.service.lockersync.GetLockerMetadataRequest;
import com.amazon.mas.client.locker.service.lockersync.GetLockerMetadataResponse;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncDatabaseOps;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for app-manager delegates. It fetches app data from Device Service, builds ContentValues
 * for the Apps and Entitlements tables, and writes them through a ContentResolver. Every record
 * built by one instance carries the same timestamp, taken when the instance was created.
 */
public abstract class AbstractAppManagerAppInfoDelegate {

    private static final Logger LOG = Logger.getLogger(AbstractAppManagerAppInfoDelegate.class);

    /**
     * Shared empty array passed to every GetLockerMetadataResponse.fromWebResponse call, so no
     * array is allocated per request.
     */
    private static final long[] NO_RETRY = new long[0];

    protected final AccountSummaryProvider accountProvider;

    private final MasDsClient masDsClient;

    /**
     * Set once in the constructor and never refreshed. MODIFIED_DATE, LAST_ACCESS_DATE and
     * PURCHASE_DATE all use this value, however long the instance lives.
     */
    protected final long timestampMillis;

    protected final LockerPolicyProvider lockerPolicyProvider;

    protected AbstractAppManagerAppInfoDelegate(
            final AccountSummaryProvider accountProvider,
            final MasDsClient masDsClient, final LockerPolicyProvider lockerPolicyProvider) {
        this.accountProvider = accountProvider;
        this.masDsClient = masDsClient;
        // getCurrentTimeMillis is overridable and runs here, before any subclass constructor body.
        // An override must not read subclass fields, because they are not yet initialized.
        timestampMillis = getCurrentTimeMillis();
        this.lockerPolicyProvider = lockerPolicyProvider;
    }

    /**
     * Gets the id of the customer associated with the system.
     * @throws FatalDelegateException if the account is not ready at this point
     * @return The id of the customer associated with the system.
     */
    protected String obtainCustomerID() throws FatalDelegateException {
        // Throwing here stops the whole delegate. A missing customer ID would otherwise produce
        // entitlement rows with no ECID.
        if (!accountProvider.isAccountReady(null)) {
            // If the account is not ready at this point, it is fatal
            throw new FatalDelegateException("Customer account is not ready!");
        }
        final AccountSummary accountSummary = accountProvider.getAccountSummary();
        // A ready account is expected to always have a summary; the assertion enforces that before
        // the ID is read.
        Assert.notNull("accountSummary", accountSummary);
        return accountSummary.getAmznCustomerId();
    }

    /**
     * Gets ASIN details from Device Service(DS).
     *
     * @param appAsin
     *            The application's ASIN value.
     * @return The values from the AsinDetails object.
     */
    protected JSONObject getAsinDetailsFromDS(final String appAsin) throws JSONException,
        MasDsException {
        // Each request covers exactly one ASIN.
        final AppManagerAsinDetailsRequest asinDetailsRequest = new AppManagerAsinDetailsRequest(
                appAsin);
        final AppManagerAsinDetailsResponse asinDetailsResponse = retrieveAsinDetails(
                asinDetailsRequest);
        return asinDetailsResponse.getAsinDetails();
    }

    /**
     * Gets Locker metadata from Device Service(DS).
     *
     * @param appAsins
     *            The application's ASIN value.
     * @return The metadata for all requested ASINs
     */
    protected JSONArray getLockerMetadataFromDS(final List<AsinInfoForGetLockerMetadata> appAsins) throws JSONException,
            MasDsException {
        // A new request is built on every call. The ASIN list is attached afterwards, so an empty
        // list still produces a request.
        final GetLockerMetadataRequest metadataRequest = new GetLockerMetadataRequest("title",
                LockerSyncService.LockerSyncType.FORCE_SYNC.toString(), false);
        metadataRequest.setListOfAsinInfoForGetLockerMetadata(appAsins);
        final GetLockerMetadataResponse metadataResponse = retrieveMetadata(metadataRequest);
        return metadataResponse.getMetadataAsJSONArray();
    }

    /**
     * Gets product metadata from Device Service(DS).
     *
     * @param appAsin
     *            The application's ASIN value.
     * @return The values from the AppManagerProductMetadataResponse object.
     */
    protected JSONObject getProductMetadataFromDS(final String appAsin) throws JSONException,
            MasDsException {
        // Wraps the single ASIN in a one-element list and reads back only the first product's
        // metadata.
        final AppManagerProductMetadataRequest productMetadataRequest = new AppManagerProductMetadataRequest(
                Collections.singletonList(appAsin), null);
        final AppManagerProductMetadataResponse productMetadataResponse = retrieveProductMetadata(
                productMetadataRequest);
        return productMetadataResponse.getSingleProductMetadata();
    }

    private AppManagerProductMetadataResponse retrieveProductMetadata(
            final AppManagerProductMetadataRequest request) throws JSONException,
            MasDsException {
        final JSONObject jsonRequest = request.toJson();
        LOG.v("getProductMetadata json request='%s'", jsonRequest);
        // The operation name must match the Device Service operation exactly. A failed call
        // surfaces as MasDsException to the caller.
        final WebResponse webResponse = masDsClient.invoke("getProductMetadata",
                jsonRequest);
        return AppManagerProductMetadataResponse.fromWebResponse(webResponse);
    }

    private AppManagerAsinDetailsResponse retrieveAsinDetails(
            final AppManagerAsinDetailsRequest request) throws JSONException,
            MasDsException {
        final JSONObject jsonRequest = request.toJson();
        LOG.v("getAsinDetails json request='%s'", jsonRequest);
        final WebResponse webResponse = masDsClient.invoke("getAsinDetails", jsonRequest);
        return AppManagerAsinDetailsResponse.fromWebResponse(webResponse);

    }

    /**
     * Same pattern as the other two retrieve methods, but the response parser also receives the
     * shared NO_RETRY array.
     */
    private GetLockerMetadataResponse retrieveMetadata(
            final GetLockerMetadataRequest request) throws JSONException,
            MasDsException {
        final JSONObject jsonRequest = request.toJson();
        LOG.v("getLockerMetadata json request='%s'", jsonRequest);
        final WebResponse webResponse = masDsClient.invoke("getLockerMetadata",
                jsonRequest);
        return GetLockerMetadataResponse.fromWebResponse(webResponse, null,
                null, NO_RETRY);
    }

    /**
     * Builds the content values for a new record in the Apps database.
     *
     * @param jsonAsinDetails
     *            The JSONObject containing the asin details to pull from.
     * @return The content values for a new record in the Apps database.
     */
    protected ContentValues constructAppContentValues(
            final Context context, final JSONObject jsonAsinDetails, final JSONObject jsonProductMetadata)
            throws JSONException {
        // Adds the device-side fields (install status, installed content ID, cleared stuck
        // reasons) on top of the Device Service fields.
        boolean isInstalled = false;
        final ContentValues cv = constructAppContentValuesFromDS(context, jsonAsinDetails,
                jsonProductMetadata);
        // An empty result means the ASIN details were null. The package lookup is skipped, and
        // insertItem later refuses to insert the empty set.
        if (0 != cv.size()) {
            String packageName;
            packageName = cv.getAsString(LockerContract.Apps.PACKAGE_NAME
                    .toString());
            Assert.notEmpty("packageName", packageName);

            final PackageManager packageManager = context.getPackageManager();
            isInstalled = PackageManagerUtils.isPackageInstalled(packageManager, packageName);
            if (isInstalled) {
                final String installedContentID = ApplicationHelper.getAmazonContentId(context,
                        packageName);
                cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(),
                        installedContentID);
            } else {
                // An empty string is written rather than leaving the key out, so an update clears
                // any content ID left from an earlier install.
                cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "");
            }

            // Stored as 1 or 0 because ContentValues has no boolean column type here.
            cv.put(LockerContract.Apps.IS_INSTALLED.toString(), isInstalled ? 1 : 0);

            // Cleared on every rebuild so stale stuck reasons do not carry over.
            cv.put(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), "");
        }
        return cv;
    }

    /**
     * Builds the content values for a new record in the Apps database.
     *
     * @param jsonAsinDetails
     *            The JSONObject containing the asin details to pull from.
     * @return The content values for a new record in the Apps database.
     */
    protected ContentValues constructAppContentValuesFromDS(
            final Context context, final JSONObject jsonAsinDetails, final JSONObject jsonProductMetadata)
            throws JSONException {
        final ContentValues cv = new ContentValues();
        String packageName;
        boolean isCompatible;
        // Only the ASIN details are null-checked. The product metadata is dereferenced inside, so
        // it must be non-null whenever the details are. Null details return an empty
        // ContentValues.
        if (null != jsonAsinDetails) {
            // The package name comes from the product metadata's externalPlatformId. getString
            // throws JSONException if the key is missing, which aborts the whole record.
            packageName = jsonProductMetadata.getString("externalPlatformId");
            Assert.notEmpty("packageName", packageName);
            cv.put(LockerContract.Apps.PACKAGE_NAME.toString(), packageName);
            cv.put(LockerContract.Apps.ASIN.toString(),
                    jsonProductMetadata.getString("asin"));
            cv.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(),
                    jsonProductMetadata.getString("contentId"));
            cv.put(LockerContract.Apps.LATEST_VERSION.toString(),
                    jsonProductMetadata.getString("version"));

            final String isCompatibleStr = jsonAsinDetails.getString("isCompatible");
            // Boolean.valueOf yields true only for "true" in any letter case. "1", "yes", null or
            // anything else becomes false, which is stored as 0.
            isCompatible = Boolean.valueOf(isCompatibleStr);
            cv.put(LockerContract.Apps.IS_COMPATIBLE.toString(), isCompatible ? 1 : 0);
            cv.put(LockerContract.Apps.INCOMPATIBLE_SINCE_FIRE_OS_VERSION.toString(), jsonAsinDetails
                    .optString("incompatibleSinceFireOsVersion", ""));

            // One screenshot URL fills both the icon and the main image columns.
            final String imgUrl = jsonAsinDetails.getString("displayScreenshotUrl");
            cv.put(LockerContract.Apps.ICON_IMG_URL.toString(), imgUrl);
            cv.put(LockerContract.Apps.MAIN_IMG_URL.toString(), imgUrl);
            // VERSION comes from the ASIN details, while LATEST_VERSION comes from the product
            // metadata. The two sources may differ.
            cv.put(LockerContract.Apps.VERSION.toString(),
                    jsonAsinDetails.getString("version"));
            // isNull is true both for a missing key and for JSON null. If the value is present but
            // not an array, getJSONArray throws.
            if (jsonAsinDetails.isNull("releaseChanges")) {
                LOG.d("No release changes.");
            } else {
                cv.put(LockerContract.Apps.RELEASE_CHANGES.toString(), jsonAsinDetails
                        .getJSONArray("releaseChanges").toString());
            }

            // optString without a default gives "" when the key is missing.
            cv.put(LockerContract.Apps.APP_CONTENT_TYPE.toString(),
                    jsonAsinDetails.optString("contentType"));

            // Always "default" for records built here; the remote-data JSON below uses the same
            // value.
            cv.put(LockerContract.Apps.DELIVERY_TYPE.toString(), "default");

            cv.put(LockerContract.Apps.MODIFIED_DATE.toString(), timestampMillis);

            final String applicationName = jsonAsinDetails.getString("displayTitle");
            cv.put(LockerContract.Apps.APP_NAME.toString(), applicationName);
            final String applicationNamePronunciation = jsonAsinDetails
                    .optString("displayTitlePronunciation");
            // Falls back to the title when the pronunciation is missing, empty, or the literal
            // text "null" that optString returns for a JSON null value.
            if (isEmptyOrNullString(applicationNamePronunciation)) {
                cv.put(LockerContract.Apps.APP_NAME_PRONUNCIATION.toString(), applicationName);
            } else {
                cv.put(LockerContract.Apps.APP_NAME_PRONUNCIATION.toString(),
                        applicationNamePronunciation);
            }
            cv.put(LockerContract.Apps.CONTROLLER_TYPE.toString(),
                    jsonAsinDetails.optString("controllerType"));
            cv.put(LockerContract.Apps.CONTROLLER_TYPE_LIST.toString(),
                    jsonAsinDetails.optString("controllerTypeList"));
            // Check if we got anything for Banjo, In Program:Banjo
            if (LockerSyncDatabaseOps.inProgram(jsonAsinDetails,
                                                LockerContract.AsinPrograms.BANJO.toString())) {
                // The key is set only for Banjo members. For other apps the column is left out,
                // not written as empty.
                cv.put(LockerContract.Apps.BANJO_MODE.toString(), LockerContract.AsinPrograms.BANJO.toString());
            }

            // The remote-data JSON is built and stored only when the policy asks for it. Otherwise
            // the column is left out.
            if (lockerPolicyProvider.shouldSaveRemoteData()) {
                final JSONObject jsonAppRemoteData = createAppRemoteDataJson(jsonAsinDetails,
                        jsonProductMetadata);
                cv.put(LockerContract.Apps.REMOTE_DATA.toString(), jsonAppRemoteData.toString());
            }
            // Defaults to "unknown" when the key is absent; the remote-data JSON uses the same
            // default.
            cv.put(LockerContract.Apps.MOBILE_ADS_APPLICATION_ID.toString(), jsonAsinDetails
                    .optString(LockerContract.AppRemoteDataJson.MOBILE_ADS_APPLICATION_ID.toString(),
                    "unknown"));
        }
        return cv;
    }

    /**
     * Builds the AppRemoteDataJson.
     *
     * @param jsonAsinDetails
     *            The JSON data containing the ASIN details.
     * @return The remote data json for the Apps database.
     */
    private JSONObject createAppRemoteDataJson(final JSONObject jsonAsinDetails,
            final JSONObject jsonProductMetadata) throws JSONException {
        final JSONObject jsonAppRemoteData = new JSONObject();
        // JSONObject.NULL keeps the key present with a null value. Passing a Java null to put
        // would remove the key instead.
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CUSTOMER_REVIEW_SUMMARY.toString(),
                JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.DEVELOPER_ID.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.PACKAGE_NAME.toString(),
                jsonProductMetadata.getString("externalPlatformId"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.ASIN.toString(),
                jsonProductMetadata.getString("asin"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.DELIVERY_TYPE.toString(),
                "default");
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.ICON_URL.toString(),
                jsonAsinDetails.getString("displayScreenshotUrl"));
        // Always "AVAILABLE", matching the STATE written into new entitlement rows.
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.STATE.toString(),
                "AVAILABLE");
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CURRENT_PRICE.toString(),
                JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CONTENT_TYPE.toString(),
                jsonAsinDetails.optString("contentType"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.LATEST_CONTENT_ID.toString(),
                jsonProductMetadata.getString("contentId"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.LATEST_VERSION.toString(),
                jsonProductMetadata.getString("version"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CATEGORY.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.LIST_PRICE.toString(), JSONObject.NULL);
        // Uses the instance timestamp, not a purchase time from Device Service.
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.PURCHASE_DATE.toString(), timestampMillis);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.LIST_PRICE_CURRENCY_CODE.toString(),
                JSONObject.NULL);
        // Written as true whatever isCompatible value the Apps row received.
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.IS_COMPATIBLE.toString(), true);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.INCOMPATIBLE_SINCE_FIRE_OS_VERSION
                .toString(), jsonProductMetadata
                .optString("incompatibleSinceFireOsVersion"));
        // A missing or non-array value becomes an empty array, so this key is always an array.
        final JSONArray array = jsonAsinDetails.optJSONArray("purchaseVerifications");
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.PURCHASE_VERIFICATIONS.toString(),
                array == null ? new JSONArray() : array);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.DEVELOPER_NAME.toString(),
                jsonAsinDetails.getString("publisherName"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CURRENT_VERSION.toString(),
                JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.MAIN_PRODUCT_IMAGE_URL.toString(),
                jsonAsinDetails.getString("displayScreenshotUrl"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.DEVELOPER_NAME_PRONUNCIATION
                .toString(),
                jsonAsinDetails.optString("publisherNamePronunciation"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CURRENT_PRICE_CURRENCY_CODE.toString(),
                JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.APPLICATION_NAME.toString(),
                jsonAsinDetails.getString("displayTitle"));
        jsonAppRemoteData.put(
                LockerContract.AppRemoteDataJson.APPLICATION_NAME_PRONUNCIATION.toString(),
                jsonAsinDetails.optString("displayTitlePronunciation"));
        // optJSONArray returns null when the key is missing or not an array. put with null then
        // removes the key, so it is absent rather than null.
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.PROGRAM_PARTICIPATION.toString(),
                jsonAsinDetails.optJSONArray(LockerContract.AppRemoteDataJson.PROGRAM_PARTICIPATION.toString
                        ()));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.MOBILE_ADS_APPLICATION_ID.toString(), jsonAsinDetails
                        .optString(LockerContract.AppRemoteDataJson.MOBILE_ADS_APPLICATION_ID.toString(),
                        "unknown"));
        return jsonAppRemoteData;
    }

    /**
     * Constructs the content values for a new record in the Entitlements
     * database.
     *
     * @param jsonProductMetadata
     *            The JSONObject containing the product metadata details to pull
     *            from.
     * @param asinDetails
     *            The JSONObject containing the asin details to pull from.
     * @param associatedCustomerID
     *            The account's customer ID to be associated with the entitlement.
     * @return The content values for a new record in the Entitlements database.
     */
    protected ContentValues constructEntitlementContentValues(
            final JSONObject jsonProductMetadata, final JSONObject asinDetails,
            final String associatedCustomerID) throws JSONException {
        // Null product metadata gives an empty ContentValues, which insertItem skips. The ASIN and
        // package name are required keys and throw if missing.
        final ContentValues cv = jsonProductMetadata == null ? new ContentValues()
            : constructEntitlementContentValues(associatedCustomerID,
                jsonProductMetadata.getString("asin"),
                jsonProductMetadata.getString("externalPlatformId"));
        // The Banjo flag and the directed ID are added only when both JSON objects are present.
        if (null != jsonProductMetadata && null != asinDetails) {
            if (LockerSyncDatabaseOps.inProgram(asinDetails,
                                                LockerContract.AsinPrograms.BANJO.toString())) {
                    cv.put(LockerContract.Entitlements.ACQUIRED_IN_BANJO.toString(), 1);
                }

            // If no account matches this customer ID, DIRECTED_ID is left out.
            AccountSummary accountSummary = accountProvider.getAccountSummaryByCustomerId(associatedCustomerID);
            if (accountSummary != null) {
                cv.put(LockerContract.Entitlements.DIRECTED_ID.toString(), accountSummary.getDirectedId());
            }
        }
        return cv;
    }

    /**
     * Constructs the content values for a new record in the Entitlements
     * database.
     *
     * @param customerID
     *            The account's customer ID to be associated with the entitlement.
     * @param appAsin
     *            The application's ASIN value.
     * @param appPackageName
     *            The application's package name.
     * @return The content values for a new record in the Entitlements database.
     */
    protected ContentValues constructEntitlementContentValues(final String customerID,
            final String appAsin, final String appPackageName) {
        // This overload never returns an empty set, so an insert is always attempted.
        final ContentValues cv = new ContentValues();
        cv.put(LockerContract.Entitlements.ECID.toString(), customerID);
        cv.put(LockerContract.Entitlements.ASIN.toString(), appAsin);
        cv.put(LockerContract.Entitlements.PACKAGE_NAME.toString(), appPackageName);
        // The last-access and modified dates are the same instance timestamp.
        cv.put(LockerContract.Entitlements.LAST_ACCESS_DATE.toString(), timestampMillis);
        cv.put(LockerContract.Entitlements.STATE.toString(), "AVAILABLE");
        cv.put(LockerContract.Entitlements.MODIFIED_DATE.toString(), timestampMillis);
        return cv;
    }

    protected void insertApp(final Context context, final ContentResolver cr,
            final ContentValues appCVs) {
        // EMPTY is used only when the values carry no LOCAL_STATE yet.
        insertApp(context, cr, appCVs, AppLocalStateEnum.EMPTY);
    }

    /**
     * @param localState local state to use if app record does not already have a local state defined
     */
    private void insertApp(final Context context, final ContentResolver cr,
            final ContentValues appCVs, final AppLocalStateEnum localState) {
        // A LOCAL_STATE already in the values, such as an intermediate state, takes precedence
        // over the default. This mutates the caller's ContentValues, so the caller sees the added
        // key.
        if (appCVs.getAsString(LockerContract.Apps.LOCAL_STATE.toString()) == null) {
            appCVs.put(LockerContract.Apps.LOCAL_STATE.toString(), localState.toString());
        }
        insertItem(cr, LockerContract.Apps.getContentUri(context), appCVs);
    }

    /**
     * Updates app metadata in the database from the input content values
     * @param context
     * @param cr
     * @param appCVs where asin is a required field, and all other non-empty fields will be updated in the record
     * @return number of rows affected
     */
    protected int updateAppByAsinAndPackageName(final Context context, final ContentResolver cr,
            final ContentValues appCVs) {
        // Without an ASIN the selection would have no value to bind, so the call is rejected up
        // front.
        if (!appCVs.containsKey(LockerContract.Apps.ASIN.toString())) {
            throw new IllegalArgumentException("Content values must contain an asin");
        }

        final StringBuilder sbUpdateSelection = new StringBuilder(LockerContract.Apps.ASIN +
                " = ?");
        final List<String> updateArgs = new ArrayList<String>();
        updateArgs.add(appCVs.getAsString(LockerContract.Apps.ASIN.toString()));

        // there may be a state where we want to update all versions of an app
        // and won't have a packageName
        if (appCVs.containsKey(LockerContract.Apps.PACKAGE_NAME.toString())) {
            final String appPackageName = appCVs.getAsString(LockerContract.Apps.PACKAGE_NAME
                    .toString());
            // An empty or null package name is treated as absent, so every row for the ASIN is
            // updated.
            if (!TextUtils.isEmpty(appPackageName)) {
                sbUpdateSelection.append(" AND " + LockerContract.Apps.PACKAGE_NAME + " = ? ");
                updateArgs.add(appPackageName);
            }
        }

        final String[] updateArgsArray = new String[updateArgs.size()];
        updateArgs.toArray(updateArgsArray);
        // Every key in appCVs is written to each matched row, including ASIN, PACKAGE_NAME and any
        // empty values. Returns the number of rows changed.
        return cr.update(LockerContract.Apps.getContentUri(context), appCVs, sbUpdateSelection
                .toString(), updateArgsArray);
    }

    protected void insertEntitlement(final Context context, final ContentResolver cr,
            final ContentValues entitlementCVs) {
        insertItem(cr, LockerContract.Entitlements.getContentUri(context), entitlementCVs);
    }

    /**
     * Inserts an item into the database.
     *
     * @param cr
     *            The handle to the <code>ContentResolver</code>.
     * @param itemCVs
     *            The contents of the item being inserted.
     */
    protected void insertItem(final ContentResolver cr, final Uri contentUri,
            final ContentValues itemCVs) {
        // An empty set is skipped silently. This is how records built from null JSON are never
        // inserted.
        if (0 != itemCVs.size()) {
            cr.insert(contentUri, itemCVs);
        }
    }

    /**
     * Requests metadata for the application.
     *
     * @param contentID
     *            The contentID for the application to retrieve metadata for.
     */
    protected void requestContentMetadata(Context context, final String contentID) {
        requestContentMetadata(context, contentID, false);
    }

    /**
     * Requests metadata for the application.
     *
     * @param contentID
     *            The contentID for the application to retrieve metadata for.
     */
    protected void requestContentMetadata(Context context, final String contentID, boolean fromAutoDeliver) {
        // The service takes a list, so the single content ID is wrapped in a one-element list.
        final ArrayList<String> contentIDPack = new ArrayList<String>();
        contentIDPack.add(contentID);

        final Intent contentMetadataRequest = new Intent(context, AppMetadataService.class);
        contentMetadataRequest.setAction("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA");
        // Extras are looked up by their exact key, so the reader must use this exact spelling.
        contentMetadataRequest.putStringArrayListExtra("appmetadata.contendIds",
                contentIDPack);
        contentMetadataRequest.putExtra("com.amazon.mas.client.autodeliver.EXTRA_FROM_AUTODELIVER", fromAutoDeliver);

        // Asynchronous: returns before any metadata has been fetched.
        context.startService(contentMetadataRequest);
    }

    /**
     * Retrieves the current time in milliseconds.
     * @return The current time in milliseconds.
     */
    protected long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }


    /**
     * Returns {@code true} if the record is present in the DB.
     * @param context
     * @param cr
     * @param appAsin
     * @param appPackageName
     * @return True is the record is present in the DB. False otherwise.
     */
    protected boolean isAppPresent(final Context context, final ContentResolver cr,
            final String appAsin, final String appPackageName) {
        final String[] queryProjection = new String[] { "_id" };

        final StringBuilder sbQuerySelection = new StringBuilder(LockerContract.Apps.ASIN +
                " = ?");
        final List<String> queryArgs = new ArrayList<String>();
        queryArgs.add(appAsin);

        // without a packageName, any version of the app matches
        if (!TextUtils.isEmpty(appPackageName)) {
            sbQuerySelection.append(" AND " + LockerContract.Apps.PACKAGE_NAME + " = ? ");
            queryArgs.add(appPackageName);
        }

        final String[] queryArgsArray = new String[queryArgs.size()];
        queryArgs.toArray(queryArgsArray);

        final Cursor appsCursor = cr.query(LockerContract.Apps.getContentUri(context),
                queryProjection, sbQuerySelection.toString(), queryArgsArray, null);
        // The provider is expected to always return a cursor; a null one fails the assertion
        // before getCount.
        Assert.notNull("cursor", appsCursor);

        // Any matching row counts, regardless of how many there are.
        final boolean isPresent = 0 < appsCursor.getCount();

        appsCursor.close();

        return isPresent;
    }


    /**
     * Creates an application record and inserts it into the database. This
     * method will call the Device Service (DS).
     *
     * @param context
     *            The handle to the <code>Context</code>.
     * @param cr
     *            The handle to the <code>ContentResolver</code>.
     * @param appAsin
     *            The application's ASIN.
     * @param calculateIntermediateState
     *            If true, will check the APPS_INSTALL_QUEUE and DOWNLOAD QUEUE tables to see if there is an install
     *            or download in progress and use that to set the local state in the APPS table.
     * @throws JSONException
     *             An exception that indicates that something went wrong with the
     *             JSON object.
     * @return The contentValues that were inserted.
     */
    protected ContentValues createAppRecordAndInsert(final Context context,
            final ContentResolver cr, final String appAsin,
            boolean calculateIntermediateState) throws JSONException, MasDsException {
        // Default local state is EMPTY and no insert source is recorded.
        return createAppRecordAndInsert(context, cr, appAsin, calculateIntermediateState,
                AppLocalStateEnum.EMPTY);
    }

    /**
     * Creates an application record and inserts it into the database. This
     * method will call the Device Service (DS).
     *
     * @param context
     *            The handle to the <code>Context</code>.
     * @param cr
     *            The handle to the <code>ContentResolver</code>.
     * @param appAsin
     *            The application's ASIN.
     * @param calculateIntermediateState
     *            If true, will check the APPS_INSTALL_QUEUE and DOWNLOAD QUEUE tables to see if there is an install
     *            or download in progress and use that to set the local state in the APPS table.
     * @param source is recorded under the locker.insertSource key.
     * @return The contentValues that were inserted.
     * @throws JSONException
     *             An exception that indicates that something went wrong with the
     *             JSON object.
     */
    protected ContentValues createAppRecordAndInsert(final Context context,
            final ContentResolver cr, final String appAsin, boolean calculateIntermediateState, String source)
            throws JSONException, MasDsException {
        return createAppRecordAndInsert(context, cr, appAsin, calculateIntermediateState,
                AppLocalStateEnum.EMPTY, source);
    }

    /**
     * Creates an application record and inserts it into the database. This
     * method will call the Device Service (DS).
     *
     * @param context
     *            The handle to the <code>Context</code>.
     * @param cr
     *            The handle to the <code>ContentResolver</code>.
     * @param appAsin
     *            The application's ASIN.
     * @param calculateIntermediateState
     *            If true, will check the APPS_INSTALL_QUEUE and DOWNLOAD QUEUE tables to see if there is an install
     *            or download in progress and use that to set the local state in the APPS table.
     * @param defaultLocalState local state to use is app record does not set one via the calculateIntermediateState arg
     * @return The contentValues that were inserted.
     * @throws JSONException
     *             An exception that indicates that something went wrong with the
     *             JSON object.
     */
    protected ContentValues createAppRecordAndInsert(final Context context,
            final ContentResolver cr, final String appAsin, boolean calculateIntermediateState, AppLocalStateEnum defaultLocalState)
            throws JSONException, MasDsException {
        return createAppRecordAndInsert(context, cr, appAsin, calculateIntermediateState, defaultLocalState, null);
    }

    /**
     * Creates an application record and inserts it into the database. This
     * method will call the Device Service (DS).
     *
     * @param context
     *            The handle to the <code>Context</code>.
     * @param cr
     *            The handle to the <code>ContentResolver</code>.
     * @param appAsin
     *            The application's ASIN.
     * @param calculateIntermediateState
     *            If true, will check the APPS_INSTALL_QUEUE and DOWNLOAD QUEUE tables to see if there is an install
     *            or download in progress and use that to set the local state in the APPS table.
     * @param defaultLocalState local state to use is app record does not set one via the calculateIntermediateState arg
     * @param source is recorded under the locker.insertSource key.
     * @return The contentValues that were inserted.
     * @throws JSONException
     *             An exception that indicates that something went wrong with the
     *             JSON object.
     */
    protected ContentValues createAppRecordAndInsert(final Context context,
            final ContentResolver cr, final String appAsin, boolean calculateIntermediateState, AppLocalStateEnum defaultLocalState, String source)
            throws JSONException, MasDsException {
        LOG.v("Create application record for asin='" + appAsin + "'.");
        // Two Device Service calls. If either throws, nothing has been written yet.
        final JSONObject asinDetails = getAsinDetailsFromDS(appAsin);
        final JSONObject productMetadata = getProductMetadataFromDS(appAsin);
        final ContentValues appCVs = constructAppContentValues(context, asinDetails,
                productMetadata);
        String intermediateState = null;
        // The intermediate state is computed only on request. When it is present it overrides
        // defaultLocalState, because insertApp fills LOCAL_STATE only when it is missing.
        if (calculateIntermediateState) {
            intermediateState = calculateIntermediateState(context, appAsin);
        }
        if (intermediateState != null) {
            appCVs.put(LockerContract.Apps.LOCAL_STATE.toString(), intermediateState);
        }
        // A null or empty source is not recorded.
        if (source != null && !source.isEmpty()) {
            appCVs.put("locker.insertSource", source);
        }
        insertApp(context, cr, appCVs, defaultLocalState);
        // Returns the same object that was inserted, including any LOCAL_STATE added by insertApp.
        return appCVs;
    }

    /**
     * Calculate the intermediate state an app should be in
     *
     * @param context
     *            The handle to the <code>Context</code>.
     * @param appAsin
     *            The application's ASIN.
     * @return a String representation of an AppLocalStateEnum value if the app needs an intermediate state or null if the
     * app should not have its local state updated.
     */
    String calculateIntermediateState(Context context, String appAsin) {
        // The download queue is checked first, so an active download state wins over an install
        // state for the same ASIN.
        ContentResolver cr = context.getContentResolver();

        //look for a download in progress
        Cursor downloadCursor = cr.query(DownloadQueueProvider.getDownloadContentUri(context), new String[] {
                        "status" },
                "status not in ('" +
                                DownloadQueueProvider.DOWNLOAD_STATES.FAILED.toString() + "', '" +
                                DownloadQueueProvider.DOWNLOAD_STATES.COMPLETE.toString() +
                                "') AND intentURI like ? AND intentURI like '%PdiBroadcastReceiver%'"
                , new String[] { "%" + appAsin + "%" }, null);
        if (downloadCursor != null) {
            try {
                // Only the first matching row is examined. A status other than the three below
                // falls through to the install check.
                if (downloadCursor.getCount() > 0) {
                    downloadCursor.moveToFirst();
                    String status = downloadCursor.getString(downloadCursor
                            .getColumnIndex("status"));
                    if (DownloadQueueProvider.DOWNLOAD_STATES.NOT_STARTED.toString().equals(status)) {
                        return AppLocalStateEnum.DOWNLOAD_QUEUED.toString();
                    }
                    else if (DownloadQueueProvider.DOWNLOAD_STATES.IN_PROGRESS.toString().equals(
                                    status)) {
                        return AppLocalStateEnum.DOWNLOAD_IN_PROGRESS.toString();
                    }
                    else if (DownloadQueueProvider.DOWNLOAD_STATES.PAUSED.toString().equals(status)) {
                        return AppLocalStateEnum.DOWNLOAD_PAUSED.toString();
                    }
                }
            } finally {
                downloadCursor.close();
            }
        }

        //look for an install in progress
        Cursor installCursor = cr.query(InstallQueueProvider.getInstallContentUri(context),
                        new String[] { "status", "intentUri" },
                        "status not in ('" + InstallState.COMPLETE.toString() +
                        "', '" + InstallState.FAILED.toString() + "')",
                        null, null);
        if (installCursor != null) {
            try {
                if (installCursor.getCount() > 0) {
                    installCursor.moveToFirst();
                    while (!installCursor.isAfterLast()) {
                        //have to pull out the intent uri and parse it to find the asin
                        Intent intent = null;
                        try {
                            intent = Intent.parseUri(installCursor.getString(installCursor
                                            .getColumnIndex("intentUri")),
                                    0);
                        } catch (URISyntaxException e) {
                            LOG.e("Could not parse install intent from intent queue. Skipping.", e);
                            //should not happen but just in case we move to the next row
                            installCursor.moveToNext();
                            continue;
                        }
                        // The first row with a matching ASIN decides the result. A status other
                        // than IN_PROGRESS or NOT_STARTED returns null without checking later
                        // rows.
                        if (appAsin.equals(intent.getStringExtra(PurchaseRequest.EXTRA_ASIN))) {
                            String status = installCursor.getString(installCursor
                                    .getColumnIndex("status"));
                            if (InstallState.IN_PROGRESS.toString().equals(status)) {
                                return AppLocalStateEnum.INSTALL_IN_PROGRESS.toString();
                            }
                            else if (InstallState.NOT_STARTED.toString().equals(status)) {
                                return AppLocalStateEnum.INSTALL_QUEUED.toString();
                            }
                            else {
                                return null;
                            }
                        } else {
                            installCursor.moveToNext();
                        }
                    }
                }
            } finally {
                installCursor.close();
            }
        }
        // Null means no active download or install was found, so the caller's default local state
        // applies.
        return null;
    }

    /**
     * Determine whether the current ECID has an entitlement for the application.
     *
     * @param context
     * @param cr
     * @param customerID
     * @param appAsin
     * @return True if entitled, false otherwise.
     */
    protected boolean isAppEntitledToCustomer(final Context context, final ContentResolver cr,
            final String customerID, final String appAsin) {
        final String[] queryProjection = new String[]
                { "_id" };

        // Matches any entitlement for this customer and ASIN, whatever its STATE.
        final String querySelection =
            LockerContract.Entitlements.ECID + " = ? AND " +
            LockerContract.Entitlements.ASIN + " = ? ";

        final String[] queryArgs = { customerID, appAsin };

        final Cursor entitlementCursor = cr.query(LockerContract.Entitlements.getContentUri(
                context), queryProjection, querySelection, queryArgs, null);

        Assert.notNull("cursor", entitlementCursor);
        // The cursor is closed on both paths before returning.
        if (entitlementCursor.getCount() < 1) {
            entitlementCursor.close();
            return false;
        }
        entitlementCursor.close();
        return true;
    }

    /**
     * Creates an Entitlement record and inserts it into the database.
     *
     * @param context
     *            The handle to the <code>Context</code>.
     * @param cr
     *            The handle to the <code>ContentResolver</code>.
     * @param customerID
     *            The account's customer ID to be associated with the entitlement.
     * @param appAsin
     *            The application's ASIN.
     * @param appPackageName
     *            The application package.
     */
    protected void createEntitlementRecordAndInsert(final Context context,
            final ContentResolver cr, final String customerID, final String appAsin,
            final String appPackageName) {
        LOG.v("Create entitlement for customerID='" + customerID + "' and asin='" + appAsin + "'.");
        // Builds the row from the plain strings only, so no Banjo flag or directed ID is set here.
        final ContentValues entitlementCVs = constructEntitlementContentValues(customerID,
                appAsin, appPackageName);
        insertEntitlement(context, cr, entitlementCVs);
    }

    /**
     * Check whether the string is null, empty or the same as literal null.
     *
     * @param jsonString
     *            The string to be checked.
     */
    protected static boolean isEmptyOrNullString(final String jsonString) {
        // The comparison with "null" is case-sensitive. It catches the text that optString returns
        // for JSON null values.
        return TextUtils.isEmpty(jsonString) || jsonString.equals("null");
    }
}
