/*
 * Defines the locker content provider's contract: its authority and base URI, per-table content
 * URIs, and enums whose toString values are database column names or JSON member names. The
 * authority is a fixed prefix followed by the calling context's package name. It, and every URI
 * here, is built on first use and cached in a static field behind a synchronized getter, so the
 * first Context passed decides the value for all later calls. Each table enum also exposes
 * COLUMNS, an unmodifiable map from column name to ColumnTypes built from its constants.
 * LockerBroadcaster uses the key set of that map to pick the values a table accepts.
 */
package com.amazon.mas.client.locker;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LockerContract {
    /**
     * Cached after the first getAuthority call and never reset.
     */
    private static String contentAuthority = null;
    private static Uri baseContentUri = null;
    
    /**
     * Synchronized on the class, so concurrent first calls build the value once; after that the
     * context argument is ignored.
     */
    public static synchronized String getAuthority(final Context context) {
        if (contentAuthority == null) {
            // For a package named com.example.app, the authority is the prefix with
            // -com.example.app appended.
            contentAuthority = "com.amazon.venezia.locker-" + context.getPackageName();
        }
        return contentAuthority;
    }

    public static synchronized Uri getBaseContentUri(final Context context) {
        if (baseContentUri == null) {
            baseContentUri = Uri.parse("content://" + getAuthority(context));
        }
        return baseContentUri;
    }

    /**
     * JSON member names in a locker sync response; toString returns the member name, not the
     * constant name, for example FULL_LOCKER_DETAILS gives details.
     */
    public static enum LockerSyncResponseRemoteDataJson {
        TOKEN("token"), EXPIRATION_DATE("expirationDate"), CHANGE("change"), NEW_STATE("newState"), METADATA(
                "metadata"), FULL_LOCKER_DETAILS("details"), LOCKER_ITEM_DETAILS("lockerItemDetails");

        private String jsonMember = null;

        private LockerSyncResponseRemoteDataJson(String jsonMember) {
            this.jsonMember = jsonMember;
        }

        @Override
        public String toString() {
            return this.jsonMember;
        }
    };

    /**
     * JSON member names of a content metadata entry, written in snake_case.
     */
    public static enum MetadataRemoteDataJson {
        ASIN("asin"), ASSET_ID("asset_id"), CERTIFICATE("certificate"), CHECKSUM("checksum"),
        COMPATIBLE_DEVICE_TYPES("compatible_device_types"), DRM_CHECKSUM("drm_checksum"), DRM_MODE("drm_mode"),
        INCOMPATIBLE_DEVICE_TYPES("incompatible_device_types"), KIWI_VERSION("kiwi_version"),
        LICENSE_VERSION_NUMBER("license_version_number"), PACKAGE_NAME("package_name"),
        PRODUCT_VERSION("product_version"), S3_ORIGIN_FILENAME("s3_origin_filename"), SIGNATURE("signature"),
        TEST_ASIN("test_asin");

        private String jsonMember = null;

        private MetadataRemoteDataJson(String jsonMember) {
            this.jsonMember = jsonMember;
        }

        @Override
        public String toString() {
            return this.jsonMember;
        }
    };

    /**
     * toString gives the lowercase program name, for example BANJO gives banjo.
     */
    public static enum AsinPrograms {
        BANJO("banjo");

        private String name;

        private AsinPrograms(final String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * camelCase JSON member names of an app entry. These are remote keys, not column names:
     * PACKAGE_NAME gives packageName here but package_name in Apps.
     */
    public static enum AppRemoteDataJson {
        APPLICATION_NAME("applicationName"), APPLICATION_NAME_PRONUNCIATION("applicationNamePronunciation"), APP_PERMISSIONS_LIST(
                "appPermissionsList"), ASIN("asin"), CATEGORY("category"), CONTENT_TYPE("contentType"), CONTROLLER_TYPE(
                "controllerType"), CONTROLLER_TYPE_LIST("controllerTypeList"), CURRENT_PRICE("currentPrice"), CURRENT_PRICE_CURRENCY_CODE(
                "currentPriceCurrencyCode"), CURRENT_VERSION("currentVersion"), CUSTOMER_REVIEW_SUMMARY(
                "customerReviewSummary"), DELIVERY_TYPE("deliveryType"), DEVELOPER_ID("developerId"), DEVELOPER_NAME(
                "developerName"), DEVELOPER_NAME_PRONUNCIATION("developerNamePronunciation"), DEVELOPER_VERSION(
                "developerVersion"), HASH_CODE("hashCode"), ICON_URL("iconUrl"), IS_COMPATIBLE("isCompatible"), LATEST_CONTENT_ID(
                "latestContentId"), LATEST_VERSION("latestVersion"), LIST_PRICE("listPrice"), LIST_PRICE_CURRENCY_CODE(
                "listPriceCurrencyCode"), MAIN_PRODUCT_IMAGE_URL("mainProductImageUrl"), MOBILE_ADS_APPLICATION_ID(
                "mobileAdsId"), PACKAGE_NAME("packageName"), PURCHASE_DATE("purchaseDate"), PURCHASE_VERIFICATIONS(
                "purchaseVerifications"), RELEASE_CHANGES("releaseChanges"), ROLE("role"), STATE("state"), INCOMPATIBLE_SINCE_FIRE_OS_VERSION(
                "incompatibleSinceFireOsVersion"), ORIGINS("origins"), ORIGIN_ID("originId"), ORIGIN_TYPE("originType"), PROGRAM_PARTICIPATION(
                "programParticipation");

        private String jsonMember = null;

        private AppRemoteDataJson(String jsonMember) {
            this.jsonMember = jsonMember;
        }

        @Override
        public String toString() {
            return this.jsonMember;
        }
    }

    /**
     * Storage type of a column, as recorded in each table enum's COLUMNS map.
     */
    public static enum ColumnTypes {
        LONG, STRING, DOUBLE
    };

    /**
     * Columns of the apps table. Constants built with one argument default to STRING; only
     * IS_COMPATIBLE, IS_INSTALLED, MODIFIED_DATE and INSTALL_DATE are LONG. Note that
     * APP_CONTENT_TYPE maps to the column content_type.
     */
    public static enum Apps implements BaseColumns {
        ASIN("asin"), PACKAGE_NAME("package_name"), APP_NAME("app_name"), APP_NAME_PRONUNCIATION(
                "app_name_pronunciation"), IS_COMPATIBLE("is_compatible", ColumnTypes.LONG), IS_INSTALLED(
                "is_installed", ColumnTypes.LONG), LOCAL_STATE("local_state"), UPDATE_STUCK_REASONS(
                "update_stuck_reasons"),
        INSTALLED_CONTENT_ID("installed_content_id"),
        LATEST_CONTENT_ID("latest_content_id"),
        INSTALLED_VERSION("installed_version"),
        LATEST_VERSION("latest_version"), APP_CONTENT_TYPE("content_type"), DELIVERY_TYPE("delivery_type"), ICON_IMG_URL(
                "icon_img_url"), MAIN_IMG_URL("main_img_url"), REMOTE_DATA("remote_data"), MODIFIED_DATE(
                "modified_date", ColumnTypes.LONG), CONTROLLER_TYPE("controller_type"), CONTROLLER_TYPE_LIST(
                "controller_type_list"), NEW_PERMISSIONS("new_permissions"), INSTALL_DATE("install_date",
                ColumnTypes.LONG), PERMISSIONS("permissions"), VERSION("version"), RELEASE_CHANGES("release_changes"), INSTALL_TYPE(
                "install_type"), INCOMPATIBLE_SINCE_FIRE_OS_VERSION("incompatible_since_fire_os_version"), ROLE("role"),
        HASH("hash"), BANJO_MODE("banjo_mode"), MOBILE_ADS_APPLICATION_ID("mobile_ads_application_id");

        private static Uri contentUri = null;

        /**
         * Synchronized on Apps.class, a different lock from the base URI getter, which it calls on
         * first use. Yields the base URI with an apps segment appended.
         */
        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("apps").build();
            }
            return contentUri;
        }

        public static final Map<String, ColumnTypes> COLUMNS;
        static {
            // Runs after every constant exists, because enum constants are initialized before the
            // static members that follow them, so values() is complete here. The _ID and _COUNT
            // constants inherited from BaseColumns are not enum values, so they are absent from
            // this map.
            final HashMap<String, ColumnTypes> COLUMNS_TMP = new HashMap<String, ColumnTypes>();

            for (final Apps col : Apps.values()) {
                COLUMNS_TMP.put(col.toString(), col.getColumnType());
            }

            // Read-only view; a put through COLUMNS throws UnsupportedOperationException.
            COLUMNS = Collections.unmodifiableMap(COLUMNS_TMP);
        }

        private final ColumnTypes type;
        private final String column;

        private Apps(final String val) {
            this.column = val;
            this.type = ColumnTypes.STRING;
        }

        private Apps(final String val, final ColumnTypes type) {
            this.column = val;
            this.type = type;
        }

        public ColumnTypes getColumnType() {
            return this.type;
        }

        @Override
        public String toString() {
            return this.column;
        }

        /**
         * appendPath encodes the ASIN as a single path segment; for ASIN A1 the result is the apps
         * URI with /A1 appended.
         */
        public static Uri buildAppUri(final Context context, final String asin) {
            return getContentUri(context).buildUpon().appendPath(asin).build();
        }
    }

    /**
     * Columns of the entitlements table; LAST_ACCESS_DATE and MODIFIED_DATE are LONG and the rest
     * are STRING.
     */
    public static enum Entitlements implements BaseColumns {
        ECID("ecid"), ASIN("asin"), PACKAGE_NAME("package_name"), LAST_ACCESS_DATE("last_access_date",
                ColumnTypes.LONG), STATE("state"), MODIFIED_DATE("modified_date", ColumnTypes.LONG), ACQUIRED_IN_BANJO(
                "acquired_in_banjo"), DIRECTED_ID("directed_id");

        private static Uri contentUri = null;

        /**
         * Synchronized on Entitlements.class and cached like the apps URI, with an entitlements
         * segment appended.
         */
        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("entitlements").build();
            }
            return contentUri;
        }

        public static final Map<String, ColumnTypes> COLUMNS;
        static {
            HashMap<String, ColumnTypes> COLUMNS_TMP = new HashMap<String, ColumnTypes>();

            for (Entitlements col : Entitlements.values()) {
                COLUMNS_TMP.put(col.toString(), col.getColumnType());
            }

            COLUMNS = Collections.unmodifiableMap(COLUMNS_TMP);
        }

        /**
         * Appends a numeric row id; for example, id 7 gives the entitlements URI with /7 appended.
         */
        public static Uri buildEntitlementUri(final Context context, final long id) {
            return ContentUris.withAppendedId(getContentUri(context), id);
        }

        private final ColumnTypes type;
        private final String column;

        private Entitlements(final String val) {
            this.column = val;
            this.type = ColumnTypes.STRING;
        }

        private Entitlements(final String val, final ColumnTypes type) {
            this.column = val;
            this.type = type;
        }

        @Override
        public String toString() {
            return this.column;
        }

        public ColumnTypes getColumnType() {
            return this.type;
        }
    }

    /**
     * Only a single-argument constructor exists, so every origins column is STRING.
     */
    public static enum Origins implements BaseColumns {
        ASIN("asin"), ECID("ecid"), ORIGIN_ID("origin_id"), ORIGIN_TYPE("origin_type");

        private static Uri contentUri = null;

        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("origins").build();
            }
            return contentUri;
        }

        public static final Map<String, ColumnTypes> COLUMNS;
        static {
            final HashMap<String, ColumnTypes> COLUMNS_TMP = new HashMap<String, ColumnTypes>();

            for (final Origins col : Origins.values()) {
                COLUMNS_TMP.put(col.toString(), col.getColumnType());
            }

            COLUMNS = Collections.unmodifiableMap(COLUMNS_TMP);
        }

        /**
         * Appends a numeric row id to the origins URI, the same way as the entitlement builder.
         */
        public static Uri buildOriginsUri(final Context context, final long id) {
            return ContentUris.withAppendedId(getContentUri(context), id);
        }

        private final ColumnTypes type;
        private final String column;

        private Origins(final String val) {
            this.column = val;
            this.type = ColumnTypes.STRING;
        }

        @Override
        public String toString() {
            return this.column;
        }

        public ColumnTypes getColumnType() {
            return this.type;
        }
    }

    /**
     * Columns of the content metadata table; only MODIFIED_DATE is LONG.
     */
    public static enum ContentMetadata implements BaseColumns {
        CONTENT_ID("content_id"), ASIN("asin"), PRODUCT_VERSION("product_version"), PACKAGE_NAME(
                "package_name"), KIWI_VERSION("kiwi_version"), SIGNATURE("signature"), REMOTE_DATA(
                "remote_data"), MODIFIED_DATE("modified_date", ColumnTypes.LONG), DRM_MODE(
                "drm_mode");

        private static Uri contentUri = null;

        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                // Cached on first use, like the other table URIs, with a content_metadata segment
                // appended.
                contentUri = getBaseContentUri(context).buildUpon().appendPath("content_metadata")
                        .build();
            }
            return contentUri;
        }

        public static final Map<String, ColumnTypes> COLUMNS;
        static {
            final HashMap<String, ColumnTypes> COLUMNS_TMP = new HashMap<String, ColumnTypes>();

            for (final ContentMetadata col : ContentMetadata.values()) {
                COLUMNS_TMP.put(col.toString(), col.getColumnType());
            }

            COLUMNS = Collections.unmodifiableMap(COLUMNS_TMP);
        }

        public static Uri buildContentMetadataUri(final Context context, final long id) {
            return ContentUris.withAppendedId(getContentUri(context), id);
        }

        private final ColumnTypes type;
        private final String column;

        private ContentMetadata(final String val) {
            this.column = val;
            this.type = ColumnTypes.STRING;
        }

        private ContentMetadata(final String val, final ColumnTypes type) {
            this.column = val;
            this.type = type;
        }

        @Override
        public String toString() {
            return this.column;
        }

        public ColumnTypes getColumnType() {
            return this.type;
        }
    }

    /**
     * Columns of the sync token table; MODIFIED_DATE is the only LONG column.
     */
    public static enum SyncToken implements BaseColumns {
        ECID("ecid"), SYNC_TOKEN("sync_token"), MODIFIED_DATE("modified_date", ColumnTypes.LONG);

        private static Uri contentUri = null;

        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("sync_token")
                        .build();
            }
            return contentUri;
        }

        public static final Map<String, ColumnTypes> COLUMNS;
        static {
            final HashMap<String, ColumnTypes> COLUMNS_TMP = new HashMap<String, ColumnTypes>();

            for (final SyncToken col : SyncToken.values()) {
                COLUMNS_TMP.put(col.toString(), col.getColumnType());
            }

            COLUMNS = Collections.unmodifiableMap(COLUMNS_TMP);
        }

        public static Uri buildSyncTokenUri(final Context context, final long id) {
            return ContentUris.withAppendedId(getContentUri(context), id);
        }

        private final ColumnTypes type;
        private final String column;

        private SyncToken(final String val, final ColumnTypes type) {
            this.column = val;
            this.type = type;
        }

        private SyncToken(final String val) {
            this.column = val;
            this.type = ColumnTypes.STRING;
        }

        @Override
        public String toString() {
            return this.column;
        }

        public ColumnTypes getColumnType() {
            return this.type;
        }
    }

    /**
     * Holds only the locker_sync URI; the private constructor blocks instances.
     */
    public static final class IncrLockerSyncResources {

        private static Uri contentUri = null;

        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("locker_sync")
                        .build();
            }
            return contentUri;
        }

        private IncrLockerSyncResources() {
        }
    }

    /**
     * Unlike the table builders, buildEntitledAppsUri appends the ECID as an encoded path segment
     * rather than a numeric id.
     */
    public static final class EntitledApps {
        private static Uri contentUri = null;

        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("entitled_apps")
                        .build();
            }
            return contentUri;
        }

        public static Uri buildEntitledAppsUri(final Context context, final String ecid) {
            return getContentUri(context).buildUpon().appendPath(ecid).build();
        }

        private EntitledApps() {
        }
    }

    /**
     * Holds only the locker_db_transaction URI, built once and cached like the others.
     */
    public static final class DBTransactionUri {
        private static Uri contentUri = null;

        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon()
                        .appendPath("locker_db_transaction").build();
            }
            return contentUri;
        }

        private DBTransactionUri() {
        }
    }

    private LockerContract() {
        // Utility/static class. No instances.
    }
}
