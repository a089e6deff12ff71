/*
 * Defines and migrates the SQLite schema of the locker database, which holds apps, per-account
 * entitlements, content metadata, origins and sync tokens. Android's open helper calls onCreate
 * for a new file, which builds the version-15 schema in one pass, or onUpgrade for an older file,
 * which runs every step above the stored version in ascending order. Table names come from the
 * Tables enum, whose toString is spliced into SQL through String.format or concatenation. Deleting
 * entitlements fires two triggers that clear the matching origins and any app left with no
 * entitlement. The version-14 step needs the account provider, and it injects that provider into
 * this object itself before using it.
 */
package com.amazon.mas.client.locker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerContract.Apps;
import com.amazon.mas.client.locker.LockerContract.ContentMetadata;
import com.amazon.mas.client.locker.LockerContract.Entitlements;
import com.amazon.mas.client.locker.LockerContract.Origins;

import javax.inject.Inject;

public class LockerDatabase extends SQLiteOpenHelper {

    private static final Logger LOG = Logger.getLogger(LockerDatabase.class);

    /**
     * Each constant's toString returns its SQL text, so using a constant with %s or + inserts the
     * table name, or a whole join clause for the join constant.
     */
    public enum Tables {
        APPS ("apps"),
        ENTITLEMENTS ("entitlements"),
        ORIGINS("origins"),
        CONTENT_METADATA("content_metadata"),

        /**
         * Built from constants declared earlier, which are already initialized here, giving "apps
         * INNER JOIN entitlements ON apps.<asin column> = entitlements.<asin column>" with the
         * contract's column names.
         */
        APPS_JOIN_ENTITLEMENTS(APPS + " INNER JOIN " + ENTITLEMENTS + " ON " +
                APPS + "." + LockerContract.Apps.ASIN + " = " +
                ENTITLEMENTS + "." + LockerContract.Entitlements.ASIN),
        SYNC_TOKEN("sync_token");

        private final String table;

        private Tables(String table) {
            this.table = table;
        }

        @Override
        public String toString() {
            return this.table;
        }
    }

    /**
     * Relies on the default enum toString, so each SQL trigger is named exactly like its constant,
     * for example APPS_DELETE.
     */
    public enum Triggers {
            ENTITLEMENTS_DELETE,
            ORIGINS_DELETE,
            APPS_DELETE
    }

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it needs both a
     * new step in onUpgrade and the same schema change in onCreate, because a fresh install never
     * runs the upgrade steps.
     */
    private static final int VERSION = 15;
    private static final String DB_NAME = "locker.db";

    /**
     * Stays null until Dagger injection runs. The directed_id backfill in the version-14 step is
     * the only reader, and it performs the injection itself first.
     */
    @Inject
    AccountSummaryProvider accountSummaryProvider;

    /**
     * Creates the open helper for the locker database.
     */
    public LockerDatabase(Context context) {
        // The null cursor factory selects the default cursors; the file is opened or created only
        // when a database is first requested from the helper.
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.v("creating tables for locker.db");

        createAppsTable(db);

        // Entitlements hold one row per app and account: the UNIQUE pair of asin and ecid aborts a
        // second insert of the same pair. This fresh layout already contains every column that the
        // upgrade steps up to version 14 add, including acquired_in_banjo and directed_id.
        db.execSQL(String.format("CREATE TABLE %s (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT, " +
                        "%s INT, " +
                        "%s TEXT, " +
                        "%s INT NOT NULL, " +
                        "%s INT DEFAULT 0, " +
                        "%s TEXT, " +
                        "UNIQUE (%s, %s) ON CONFLICT ABORT" +
                        ");",
                Tables.ENTITLEMENTS,
                Entitlements.ECID,
                Entitlements.ASIN,
                Entitlements.PACKAGE_NAME,
                Entitlements.LAST_ACCESS_DATE,
                Entitlements.STATE,
                Entitlements.MODIFIED_DATE,
                Entitlements.ACQUIRED_IN_BANJO,
                Entitlements.DIRECTED_ID,
                Entitlements.ASIN,
                Entitlements.ECID));

        // Content metadata is keyed by the pair of asin and content id, so one app can have
        // several content ids. drm_mode, which the version-10 step adds for older files, is
        // already included here.
        db.execSQL(String.format("CREATE TABLE %s (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s INT NOT NULL, " +
                        "%s TEXT, " +
                        "UNIQUE (%s, %s) ON CONFLICT ABORT" +
                        ");",
                Tables.CONTENT_METADATA,
                ContentMetadata.CONTENT_ID, ContentMetadata.ASIN,
                ContentMetadata.PRODUCT_VERSION,
                ContentMetadata.PACKAGE_NAME,
                ContentMetadata.KIWI_VERSION,
                ContentMetadata.SIGNATURE,
                ContentMetadata.REMOTE_DATA,
                ContentMetadata.MODIFIED_DATE,
                ContentMetadata.DRM_MODE,
                ContentMetadata.ASIN, ContentMetadata.CONTENT_ID));

        // Must run after the entitlements table exists, because the trigger is attached to it. It
        // deletes an app once its last entitlement is gone.
        createAppsDeleteTrigger(db);

        // This helper also installs the origins delete trigger, which likewise fires on
        // entitlement deletes, so it too must follow the entitlements table.
        createOriginTableHelper(db);

        createSyncTokenTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, a file at version 9 opened with VERSION 15 runs only the checks from
        // oldVersion < 10 on: drm_mode, the version-11 moves, the banjo columns, the modified_date
        // rebuild, directed_id, and then the ads id.
        LOG.i("upgrading db from v" + oldVersion + " to v" + newVersion);

        /* apply updates incrementally so a user can go from v1 to v4 just by applying all
         * updates above v1 */
        if (oldVersion < 2) {
            upgradeAddControllerType(db);
        }

        if (oldVersion < 3) {
            upgradeAddNewPermissions(db);
        }

        if (oldVersion < 4) {
            upgradeAddControllerTypeList(db);
        }

        if (oldVersion < 5) {
            upgradeAddInstallDate(db);
        }

        if (oldVersion < 6) {
            upgradeAddAsinDetails(db);
        }

        if (oldVersion < 7) {
            upgradeAddInstallType(db);
        }

        if (oldVersion < 8) {
            upgradeAddIncompatibleSinceFireOsVersion(db);
        }

        if (oldVersion < 9) {
            upgradeOriginVersion(db);
        }

        if (oldVersion < 10) {
            upgradeAddDrmMode(db);
        }
        // The order inside this step matters. State is copied from apps into entitlements before
        // the apps table is rebuilt without its state column, so swapping the two calls would lose
        // every state value.
        if (oldVersion < 11) {
            upgradeAddStateAndModifiedDateInEntitlements(db);
            upgradeAddingRoleAndHashAndRemovingStateInApps(db);
            // The sync token table first appears in version 11, so files older than that get it
            // only here; newer files already have it.
            createSyncTokenTable(db);
        }
        if(oldVersion < 12) {
            upgradeAppsAddBanjoColumns(db);
            upgradeEntitlementsAddBanjoColumns(db);
        }
        // Must follow step 11, which added modified_date to entitlements as TEXT; this step
        // rebuilds the table so the column becomes INT NOT NULL.
        if(oldVersion < 13) {
            upgradeFixModifiedDateType(db);
        }
        // Must follow step 13, whose rebuilt entitlements table has no directed_id column.
        if (oldVersion < 14) {
            upgradeEntitlementsAddDirectedIdColumn(db);
        }
        if(oldVersion < 15) {
            updateAppsAddMobileAdsApplicationId(db);
        }
    }

    private void upgradeAddControllerType(SQLiteDatabase db) {
        LOG.i("add controller_type column to apps table.");
        // Single-column steps like this add a nullable column, so existing rows read null there
        // until a later write fills it.
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.APPS, Apps.CONTROLLER_TYPE));
    }

    private void upgradeAddNewPermissions(SQLiteDatabase db) {
        LOG.i("add new_permissions column to apps table.");
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.APPS, Apps.NEW_PERMISSIONS));
    }

    private void upgradeAddControllerTypeList(SQLiteDatabase db) {
        LOG.i("add controller_type_list column to apps table.");
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.APPS, Apps.CONTROLLER_TYPE_LIST));
    }

    private void upgradeAddInstallDate(SQLiteDatabase db) {
        LOG.i("add install_date column to apps table.");
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INT;",
                Tables.APPS, Apps.INSTALL_DATE));
    }

    private void upgradeAddAsinDetails(SQLiteDatabase db) {
        LOG.i("add permissions, version, and release_changes columns to apps table.");
        // SQLite's ALTER TABLE adds one column per statement, so the three columns need three
        // separate calls.
        db.execSQL("ALTER TABLE " + Tables.APPS + " ADD COLUMN " + Apps.PERMISSIONS + " TEXT; ");
        db.execSQL("ALTER TABLE " + Tables.APPS + " ADD COLUMN " + Apps.VERSION + " TEXT; ");
        db.execSQL("ALTER TABLE " + Tables.APPS + " ADD COLUMN " + Apps.RELEASE_CHANGES + " TEXT; ");
    }

    private void upgradeAddInstallType(SQLiteDatabase db) {
        LOG.i("add install_type column to apps table");
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.APPS, Apps.INSTALL_TYPE));
    }

    private void upgradeAddIncompatibleSinceFireOsVersion(SQLiteDatabase db) {
        LOG.i("Add incompatible_since_fire_os_version column to apps table.");
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.APPS, Apps.INCOMPATIBLE_SINCE_FIRE_OS_VERSION));
    }

    private void upgradeAddingRoleAndHashAndRemovingStateInApps(SQLiteDatabase db) {
        LOG.i("Add role and hash columns to apps table.");
        // SQLite accepts a NOT NULL column on an existing table only with a non-null default.
        // Every existing app therefore gets that default for role, and for hash below.
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT NOT NULL DEFAULT unknown;",
                Tables.APPS, Apps.ROLE));

        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT NOT NULL DEFAULT unknown;",
                Tables.APPS, Apps.HASH));

        /* To remove the column state, have to rename old APPS table and create new one without state,
         * and transfer all data */
        db.execSQL(String.format("ALTER TABLE %s RENAME TO %s_old;",
                Tables.APPS, Tables.APPS));

        // The new table lists the apps columns of this schema version without state. banjo_mode
        // and mobile_ads_application_id are missing because steps 12 and 15 append them
        // afterwards.
        db.execSQL(String.format("CREATE TABLE %s (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT, " +
                        "%s INT, " +   // IS_COMPATIBLE
                        "%s TEXT, " +  // INCOMPATIBLE_SINCE_FIRE_OS_VERSION
                        "%s INT, " +   // IS_INSTALLED
                        "%s TEXT, " +  // LOCAL_STATE
                        "%s TEXT, " +  // UPDATE_STUCK_REASONS
                        "%s TEXT, " +  // INSTALLED_CONTENT_ID
                        "%s TEXT, " +  // LATEST_CONTENT_ID
                        "%s TEXT, " +  // INSTALLED_VERSION
                        "%s TEXT, " +  // LATEST_VERSION
                        "%s TEXT, " +  // APP_CONTENT_TYPE
                        "%s TEXT, " +  // DELIVERY_TYPE
                        "%s TEXT, " +  // ICON_IMG_URL
                        "%s TEXT, " +  // MAIN_IMG_URL
                        "%s TEXT, " +  // CONTROLLER_TYPE
                        "%s TEXT, " +  // CONTROLLER_TYPE_LIST
                        "%s TEXT, " +  // NEW_PERMISSIONS
                        "%s INT, " +   // INSTALL_DATE
                        "%s TEXT, " +  // PERMISSIONS
                        "%s TEXT, " +  // VERSION
                        "%s TEXT, " +  // RELEASE_CHANGES
                        "%s TEXT, " +  // REMOTE_DATA
                        "%s INT NOT NULL, " + // MODIFIED_DATE
                        "%s TEXT, " +  // INSTALL_TYPE
                        "%s TEXT NOT NULL DEFAULT unknown, " + // ROLE
                        "%s TEXT NOT NULL DEFAULT unknown, " + // HASH
                        /* UNIQUE has to be at the end */
                        "UNIQUE (%s) ON CONFLICT ABORT" +
                        ");",
                Tables.APPS,
                Apps.ASIN, Apps.PACKAGE_NAME, Apps.APP_NAME, Apps.APP_NAME_PRONUNCIATION,
                Apps.IS_COMPATIBLE, Apps.INCOMPATIBLE_SINCE_FIRE_OS_VERSION, Apps.IS_INSTALLED,
                Apps.LOCAL_STATE, Apps.UPDATE_STUCK_REASONS, Apps.INSTALLED_CONTENT_ID,
                Apps.LATEST_CONTENT_ID, Apps.INSTALLED_VERSION, Apps.LATEST_VERSION,
                Apps.APP_CONTENT_TYPE, Apps.DELIVERY_TYPE, Apps.ICON_IMG_URL, Apps.MAIN_IMG_URL,
                Apps.CONTROLLER_TYPE, Apps.CONTROLLER_TYPE_LIST, Apps.NEW_PERMISSIONS, Apps.INSTALL_DATE,
                Apps.PERMISSIONS, Apps.VERSION, Apps.RELEASE_CHANGES,
                Apps.REMOTE_DATA, Apps.MODIFIED_DATE,
                Apps.INSTALL_TYPE, Apps.ROLE,
                Apps.HASH,
                Apps.ASIN));

        // The same names serve as both the target and the source column list. State is left out,
        // so its values are discarded along with the old table. Any name here that the new table
        // lacks makes the INSERT fail.
        String[] fields = new String[]{Apps.ASIN.toString(),
            Apps.PACKAGE_NAME.toString(),
            Apps.APP_NAME.toString(),
            Apps.APP_NAME_PRONUNCIATION.toString(),
            Apps.IS_COMPATIBLE.toString(),
            Apps.INCOMPATIBLE_SINCE_FIRE_OS_VERSION.toString(), Apps.IS_INSTALLED.toString(),
            Apps.LOCAL_STATE.toString(), Apps.UPDATE_STUCK_REASONS.toString(), Apps.INSTALLED_CONTENT_ID.toString(),
            Apps.LATEST_CONTENT_ID.toString(), Apps.INSTALLED_VERSION.toString(), Apps.LATEST_VERSION.toString(),
            Apps.APP_CONTENT_TYPE.toString(),
            Apps.DELIVERY_TYPE.toString(), Apps.ICON_IMG_URL.toString(), Apps.MAIN_IMG_URL.toString(),
            Apps.CONTROLLER_TYPE.toString(), Apps.CONTROLLER_TYPE_LIST.toString(), Apps.NEW_PERMISSIONS.toString(),
            Apps.INSTALL_DATE.toString(), Apps.PERMISSIONS.toString(),Apps.VERSION.toString(),
            Apps.RELEASE_CHANGES.toString(), Apps.REMOTE_DATA.toString(),
            Apps.MODIFIED_DATE.toString(),
            Apps.INSTALL_TYPE.toString(), Apps.ROLE.toString(), Apps.HASH.toString()};

        // Joins the names with commas; for instance three names a, b and c become "a,b,c".
        String strFields = TextUtils.join(",", fields);

        // Copies by position between identical lists, so each value lands in the column of the
        // same name. _id is not listed, so every row receives a fresh autoincrement id.
        db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s FROM %s_old;",
                Tables.APPS, strFields, strFields, Tables.APPS));

        db.execSQL(String.format("DROP TABLE %s_old;", Tables.APPS));
    }

    /**
     * Files older than version 9 have no origins table, so the same helper onCreate uses builds it
     * here, together with its delete trigger.
     */
    private void upgradeOriginVersion(SQLiteDatabase db) {
        LOG.i("Add origins table.");
        createOriginTableHelper(db);
    }

    /**
     * Called only from onCreate. It holds the current apps layout: the version-11 rebuild plus
     * banjo_mode and mobile_ads_application_id, the two TEXT columns that later upgrades append.
     * The UNIQUE asin constraint makes a second insert for the same asin abort rather than replace
     * the row.
     */
    private void createAppsTable(SQLiteDatabase db) {
        LOG.i("creating apps table.");

        db.execSQL(String.format("CREATE TABLE %s (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT, " +
                        "%s INT, " +
                        "%s TEXT, " +
                        "%s INT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s INT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s INT NOT NULL, " +
                        "%s TEXT, " +
                        "%s TEXT NOT NULL DEFAULT unknown, " +
                        "%s TEXT NOT NULL DEFAULT unknown, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        /* UNIQUE has to be at the end */
                        "UNIQUE (%s) ON CONFLICT ABORT" +
                        ");",
                Tables.APPS,
                Apps.ASIN,
                Apps.PACKAGE_NAME,
                Apps.APP_NAME,
                Apps.APP_NAME_PRONUNCIATION,
                Apps.IS_COMPATIBLE,
                Apps.INCOMPATIBLE_SINCE_FIRE_OS_VERSION,
                Apps.IS_INSTALLED,
                Apps.LOCAL_STATE,
                Apps.UPDATE_STUCK_REASONS,
                Apps.INSTALLED_CONTENT_ID,
                Apps.LATEST_CONTENT_ID,
                Apps.INSTALLED_VERSION,
                Apps.LATEST_VERSION,
                Apps.APP_CONTENT_TYPE,
                Apps.DELIVERY_TYPE,
                Apps.ICON_IMG_URL,
                Apps.MAIN_IMG_URL,
                Apps.CONTROLLER_TYPE,
                Apps.CONTROLLER_TYPE_LIST,
                Apps.NEW_PERMISSIONS,
                Apps.INSTALL_DATE,
                Apps.PERMISSIONS,
                Apps.VERSION,
                Apps.RELEASE_CHANGES,
                Apps.REMOTE_DATA,
                Apps.MODIFIED_DATE,
                Apps.INSTALL_TYPE,
                Apps.ROLE,
                Apps.HASH,
                Apps.BANJO_MODE,
                Apps.MOBILE_ADS_APPLICATION_ID,
                Apps.ASIN));
    }

    private void createOriginTableHelper(SQLiteDatabase db) {
        // Origins rows are unique across all four columns, so one origin id and type is stored at
        // most once per app and account. Creating the trigger here lets both onCreate and the
        // version-9 step get it.
        db.execSQL(String.format("CREATE TABLE %s (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "UNIQUE (%s, %s, %s, %s) ON CONFLICT ABORT" +
                        ");",
                Tables.ORIGINS,
                Origins.ASIN, Origins.ECID,
                Origins.ORIGIN_ID, Origins.ORIGIN_TYPE,
                Origins.ASIN, Origins.ECID,
                Origins.ORIGIN_ID, Origins.ORIGIN_TYPE));

        createOriginsDeleteTrigger(db);
    }

    /* this trigger is needed to remove apps when there are no entitlements */
    private void createAppsDeleteTrigger(SQLiteDatabase db) {
        // After each deleted entitlement, the WHEN clause counts the entitlements still holding
        // that row's asin, and only a count of zero deletes the apps row with that asin. For
        // example, with two accounts entitled to one asin, the first delete leaves a count of 1
        // and the app stays; the second leaves 0 and the app is removed.
        db.execSQL(
                String.format("CREATE TRIGGER %s AFTER DELETE ON %s " +
                                "WHEN 0 = (SELECT COUNT() FROM %s WHERE %s=old.%s) " +
                                " BEGIN " +
                                "DELETE FROM %s WHERE %s.%s=old.%s; " +
                                "END;",
                        Triggers.APPS_DELETE,
                        Tables.ENTITLEMENTS,
                        Tables.ENTITLEMENTS, Entitlements.ASIN, Entitlements.ASIN,
                        Tables.APPS, Tables.APPS, Apps.ASIN, Entitlements.ASIN
                )
        );
    }

    private void createOriginsDeleteTrigger(SQLiteDatabase db) {
        // There is no WHEN clause, so every entitlement delete removes the origins rows whose asin
        // and ecid both match the deleted row. Origins of other accounts for the same app are
        // kept.
        db.execSQL(String.format("CREATE TRIGGER %s AFTER DELETE ON %s BEGIN " +
                        "DELETE FROM %s WHERE (" +
                        "%s.%s=old.%s AND " +
                        "%s.%s=old.%s); " +
                        "END;",
                Triggers.ORIGINS_DELETE,
                Tables.ENTITLEMENTS,
                Tables.ORIGINS,
                Tables.ORIGINS, Origins.ASIN, Entitlements.ASIN,
                Tables.ORIGINS, Origins.ECID, Entitlements.ECID));
    }

    private void createSyncTokenTable(SQLiteDatabase db) {
        LOG.i("Create sync token table.");
        // ON CONFLICT REPLACE on ecid means that inserting a token for an account that already has
        // one deletes the old row and writes the new one, so each account keeps at most one token
        // row.
        db.execSQL(String.format("CREATE TABLE %s (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT, " +
                        "%s INT NOT NULL, " +
                        "UNIQUE (%s) ON CONFLICT REPLACE" +
                        ");",
                Tables.SYNC_TOKEN,
                LockerContract.SyncToken.ECID,
                LockerContract.SyncToken.SYNC_TOKEN,
                LockerContract.SyncToken.MODIFIED_DATE,
                LockerContract.SyncToken.ECID));

    }

    private void upgradeAddDrmMode(SQLiteDatabase db) {
        LOG.i("Add drm_mode column to content_metadata table.");
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.CONTENT_METADATA, ContentMetadata.DRM_MODE));
    }

    private void upgradeAddStateAndModifiedDateInEntitlements(SQLiteDatabase db) {
        LOG.i("Move state column from apps to entitlements table.");
        // modified_date is added here as nullable TEXT; the version-13 step later rebuilds the
        // table so that the column becomes INT NOT NULL.
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.ENTITLEMENTS, LockerContract.Entitlements.STATE));

        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.ENTITLEMENTS, LockerContract.Entitlements.MODIFIED_DATE));

        // Gives every entitlement the state of the apps row with the same asin. The EXISTS guard
        // restricts the update to entitlements that have such an app; the others keep the null
        // that the new column starts with.
        db.execSQL(String.format(
                "UPDATE %s " +
                        "SET %s= " +
                        "(SELECT %s.%s " +
                        "FROM %s WHERE %s.%s=%s.%s) " +
                        "WHERE EXISTS " +
                        "(SELECT %s.%s FROM %s WHERE %s.%s=%s.%s);",
                Tables.ENTITLEMENTS, LockerContract.Entitlements.STATE,
                Tables.APPS, LockerContract.Entitlements.STATE,
                Tables.APPS, Tables.APPS, LockerContract.Apps.ASIN, Tables.ENTITLEMENTS, LockerContract.Entitlements.ASIN,
                Tables.APPS, LockerContract.Entitlements.STATE, Tables.APPS,
                Tables.APPS, LockerContract.Apps.ASIN, Tables.ENTITLEMENTS, LockerContract.Entitlements.ASIN));
    }

    private void updateAppsAddMobileAdsApplicationId(SQLiteDatabase db) {
        LOG.i("Adding mobile_ads_application_id to the Apps table");
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.APPS, LockerContract.Apps.MOBILE_ADS_APPLICATION_ID));
    }

    private void upgradeAppsAddBanjoColumns(SQLiteDatabase db) {
        LOG.i("Adding banjo_mode to the Apps table.");
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.APPS, LockerContract.Apps.BANJO_MODE));
    }

    private void upgradeEntitlementsAddBanjoColumns(SQLiteDatabase db) {
        LOG.i("Adding acquired_in_banjo column to the Entitlements table.");
        // DEFAULT 0 gives existing entitlements 0 in acquired_in_banjo, the same default that
        // fresh tables use.
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INT DEFAULT 0;",
                Tables.ENTITLEMENTS, Entitlements.ACQUIRED_IN_BANJO));
    }

    /**
     * Recreates the entitlements table so that modified_date becomes an INT NOT NULL column.
     * @param db the database object.
     */
    private void upgradeFixModifiedDateType(SQLiteDatabase db) {
        // Filling modified_date first is required. The rebuilt column is NOT NULL, so a single
        // null copied from the old table would abort the INSERT and the upgrade with it. The
        // timestamp is formatted into the SQL as a number, so every row gets the same millisecond
        // value.
        LOG.i("Fixing modified_date column data type in Entitlements table.");


        /* existing rows get the current time as their modified date */
        db.execSQL(String.format("UPDATE %s " +
                      "SET %s= %s;",
                Tables.ENTITLEMENTS,
                Entitlements.MODIFIED_DATE, System.currentTimeMillis()));


        /* rename the old ENTITLEMENTS table, create the new one and transfer all data */
        db.execSQL(String.format("ALTER TABLE %s RENAME TO %s_old;",
                Tables.ENTITLEMENTS, Tables.ENTITLEMENTS));

        // The rebuilt table has no directed_id column; the version-14 step adds it afterwards.
        db.execSQL(String.format("CREATE TABLE %s (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT, " +
                        "%s INT, " +
                        "%s TEXT, " +
                        "%s INT NOT NULL, " +
                        "%s INT DEFAULT 0, " +
                        /* UNIQUE has to be at the end */
                        "UNIQUE (%s, %s) ON CONFLICT ABORT" +
                        ");",
                Tables.ENTITLEMENTS,
                Entitlements.ECID,
                Entitlements.ASIN,
                Entitlements.PACKAGE_NAME,
                Entitlements.LAST_ACCESS_DATE,
                Entitlements.STATE,
                Entitlements.MODIFIED_DATE,
                Entitlements.ACQUIRED_IN_BANJO,
                Entitlements.ASIN,
                Entitlements.ECID));

        // _id is left out, so copied rows get new ids; a column missing from the new table would
        // make the INSERT fail.
        String[] fields = new String[]{Entitlements.ECID.toString(),
                Entitlements.ASIN.toString(),
                Entitlements.PACKAGE_NAME.toString(),
                Entitlements.LAST_ACCESS_DATE.toString(),
                Entitlements.STATE.toString(),
                Entitlements.MODIFIED_DATE.toString(),
                Entitlements.ACQUIRED_IN_BANJO.toString()};

        String fieldSelector = TextUtils.join(",", fields);

        db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s FROM %s_old;",
                Tables.ENTITLEMENTS, fieldSelector, fieldSelector, Tables.ENTITLEMENTS));

        db.execSQL(String.format("DROP TABLE %s_old;", Tables.ENTITLEMENTS));

        /* triggers on the old table were dropped with it, so create them again on the new one */
        createAppsDeleteTrigger(db);
        createOriginsDeleteTrigger(db);

    }

    private void upgradeEntitlementsAddDirectedIdColumn(SQLiteDatabase db) {
        LOG.i("Adding directed_id column to the Entitlements table.");

        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                Tables.ENTITLEMENTS, Entitlements.DIRECTED_ID));

        // Fills accountSummaryProvider through the generated adapter. If it is still null
        // afterwards, the backfill is skipped and every directed_id stays null.
        DaggerAndroid.inject(this);

        if(accountSummaryProvider != null) {
            /* entries that already existed in the table get the directed id of their account */
            String selectQuery = "SELECT DISTINCT " + Entitlements.ECID +
                                        " FROM " + Tables.ENTITLEMENTS;
            // Reads each account once however many entitlements it has. For example, three rows
            // belonging to two accounts give two lookups and at most two updates.
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst returns false when the table is empty, so no lookup or update runs.
            if (cursor.moveToFirst()) {
                do {
                    String ecid = cursor.getString(0);
                    AccountSummary accountSummary = accountSummaryProvider
                            .getAccountSummaryByCustomerId(ecid);
                    // Accounts the provider cannot resolve are skipped, and their rows keep a null
                    // directed_id.
                    if(accountSummary != null) {
                        String updateDirectedIdSQL = "UPDATE " +
                                Tables.ENTITLEMENTS +
                                " SET " +
                                Entitlements.DIRECTED_ID +
                                "=?" +
                                " WHERE " +
                                Entitlements.ECID +
                                "=?";
                        // Passes the ids as bound arguments, so their text is never parsed as SQL,
                        // and updates every row of that ecid at once.
                        db.execSQL(updateDirectedIdSQL,
                                new Object[]{accountSummary.getDirectedId(), ecid});
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * @param context An instance of a Context.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void deleteDatabase(Context context) {
        // Removes the locker.db file through the context; the next use of an open helper on this
        // name creates a new file through onCreate.
        context.deleteDatabase(DB_NAME);
    }
}
