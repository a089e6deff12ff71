package com.amazon.mas.client.licensing;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines the Licensing Content Provider Uri and column names.
 */
@SuppressWarnings("PMD.FieldNamingConventions")
public final class LicensingContract {

    /** The content authority for the Licensing Content Provider */
    private static String contentAuthority = null;
    /**
     * Both values are cached on first call, so the first Context's package name fixes the
     * authority for the life of the process.
     */
    private static Uri baseContentUri = null;

    /** Supported column types */
    public enum ColumnTypes {
        /** column holds a Long */
        LONG,
        /** column holds a String */
        STRING
    }

    /**
     * @param context app context (needed to access resources)
     * @return content authority
     */
    public static synchronized String getContentAuthority(
            final Context context) {
        // For example, package a.b gives the authority com.amazon.venezia.licensing-a.b.
        if (contentAuthority == null) {
            contentAuthority =
                    "com.amazon.venezia.licensing-" + context.getPackageName();
        }
        return contentAuthority;
    }

    /**
     * @param context app context (needed to access resources)
     * @return the Uri for the LicensingProvider
     */
    public static synchronized Uri getBaseContentUri(final Context context) {
        if (baseContentUri == null) {
            baseContentUri =
                    Uri.parse(
                            "content://" + getContentAuthority(context));
        }
        return baseContentUri;
    }

    /**
     * The ContentTokens table.
     */
    public enum ContentTokens implements BaseColumns {
        /** The customer ID */
        CUSTOMER_ID("customer_id"),
        /** The content ID */
        CONTENT_ID("content_id"),
        /** The license response from the server */
        CONTENT_TOKEN("content_token"),
        /** The expiration date */
        EXPIRATION_DATE("expiration_date", ColumnTypes.LONG),
        /** The auth token sent to the license server, if needed */
        AUTH_TOKEN("auth_token"),
        /** The ASIN associated with the content */
        ASIN("asin");

        /** The Uri for the ContentTokens table */
        private static Uri contentUri = null;

        /**
         * Builds the ContentTokens Uri by appending
         * Tables.CONTENT_TOKENS.toString() to the base content Uri..
         *
         * @param context app context (needed to access resources)
         * @return the content tokens Uri
         */
        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = LicensingContract.getBaseContentUri(context)
                        .buildUpon()
                        .appendPath(LicensingDatabase.Tables.CONTENT_TOKENS.toString())
                        .build();
            }
            return contentUri;
        }

        private final String column;
        private final ColumnTypes type;

        /**
         * Maps the values of the enum into a map of strings.
         */
        public static final Map<String, ColumnTypes> COLUMNS;

        static {
            // Keys are column names from toString, not constant names. For example,
            // "expiration_date" maps to LONG. values() is usable here because the constants are
            // already built.
            HashMap<String, ColumnTypes> columns =
                    new HashMap<String, ColumnTypes>();
            for (ContentTokens col : ContentTokens.values()) {
                columns.put(col.toString(), col.getColumnType());
            }
            COLUMNS = Collections.unmodifiableMap(columns);
        }

        /**
         * Columns default to STRING; only EXPIRATION_DATE declares LONG.
         */
        private ContentTokens(final String column) {
            this.column = column;
            this.type = ColumnTypes.STRING;
        }

        private ContentTokens(final String column, final ColumnTypes type) {
            this.column = column;
            this.type = type;
        }

        /**
         * @return column type
         */
        public ColumnTypes getColumnType() {
            return type;
        }

        /**
         * The schema and the selections concatenate this value directly, so changing it renames
         * the column in SQL.
         */
        @Override
        public String toString() {
            return column;
        }

        /**
         * Builds the content tokens uri.
         * @param context app context (needed to access resources)
         * @param contentId content ID
         * @return content tokens uri
         */
        public static Uri buildContentTokensUri(final Context context, final String contentId) {
            // contentId becomes the last path segment, for example .../content_tokens/abc, and the
            // query manager binds it to content_id.
            return getContentUri(context).buildUpon().appendPath(contentId).build();
        }
    }

    /**
     * The Blacklist table.
     */
    public enum Blacklist implements BaseColumns {
        /** The application's ASIN */
        ASIN("asin"),
        /** The application's version */
        VERSION("version"),
        /** The blocked status */
        BLOCKED_STATUS("blocked_status");

        /** The Uri for the Blacklist table */
        private static Uri contentUri = null;

        /**
         * @param context app context (needed to access resources)
         * @return content uri for the blacklist table
         */
        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = LicensingContract.getBaseContentUri(context)
                        .buildUpon()
                        .appendPath(LicensingDatabase.Tables.BLACKLIST.toString())
                        .build();
            }
            return contentUri;
        }

        private final String column;
        private final ColumnTypes type;

        /**
         * Maps the values of the enum into a map of strings.
         */
        public static final Map<String, ColumnTypes> COLUMNS;

        static {
            HashMap<String, ColumnTypes> columns =
                    new HashMap<String, ColumnTypes>();
            for (Blacklist col : Blacklist.values()) {
                columns.put(col.toString(), col.getColumnType());
            }
            COLUMNS = Collections.unmodifiableMap(columns);
        }

        /**
         * All blacklist columns are STRING; this enum has no typed constructor.
         */
        private Blacklist(final String column) {
            this.column = column;
            this.type = ColumnTypes.STRING;
        }

        /**
         * @return columnTypes
         */
        public ColumnTypes getColumnType() {
            return type;
        }

        @Override
        public String toString() {
            return column;
        }

        /**
         * Builds a blacklist Uri.
         * @param context app context (needed to access resources)
         * @param rowId _id for the blacklist
         * @return blacklist uri
         */
        public static Uri buildBlacklistUri(final Context context, final long rowId) {
            // For example, rowId 7 gives .../blacklist/7.
            return ContentUris.withAppendedId(getContentUri(context), rowId);
        }
    }

    private LicensingContract() {
        // cannot be instantiated
    }
}
