/*
 * Collects broadcast extras while locker rows are inserted or updated, then sends them as intents.
 * For each write, an add method strips the APP_BUNDLE_KEYS extras out of a copy of the
 * ContentValues, reads the rows the where clause matches, and appends Bundles describing them to
 * the shared broadcastBundles list before returning the values to store. sendBroadcasts later
 * builds one Intent for the given action and sends it once per collected bundle through the
 * injected SecureBroadcastManager. The add calls must come before sendBroadcasts, which reads the
 * list but never clears it.
 */
package com.amazon.mas.client.locker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LockerBroadcaster {

    private static final Logger LOG = Logger.getLogger(LockerBroadcaster.class);
    /**
     * Keys that callers may put in ContentValues as broadcast extras instead of column data.
     * extractContentValuesAsBundle removes each one and copies any non-empty value into the
     * broadcast Bundle.
     */
    private static final String[] APP_BUNDLE_KEYS = new String[]{"lockersync.syncType",
            "locker.appUpdateCause", "locker.insertSource",
            "com.amazon.mas.client.appupdateservice.updateType",
            "com.amazon.mas.client.pdiservice.blockPublishingCms",
            "initiatingCustomerId"};
    /**
     * Projection for the apps query: index 0 is the ASIN and index 1 the package name, matching
     * the getString calls in addBroadcasts.
     */
    private static final String[] ASIN_AND_PKG_COLUMNS = new String[]{
            LockerContract.Apps.ASIN.toString(), LockerContract.Apps.PACKAGE_NAME.toString()};
    /**
     * Projection for the entitlements query, read by index as ASIN, package name, then ECID.
     */
    private static final String[] ASIN_AND_PKG_AND_ECID_COLUMNS = new String[]{
            LockerContract.Entitlements.ASIN.toString(), LockerContract.Entitlements.PACKAGE_NAME.toString(),
            LockerContract.Entitlements.ECID.toString()};

    private final Uri uri;
    /**
     * Decides which add path does any work: only the ENTITLEMENTS and APPS tables queue bundles.
     */
    private final LockerDatabase.Tables table;
    private final Context context;
    /**
     * When null, addBroadcasts returns the copied values and queues nothing.
     */
    private final LockerQueryManager lockerQueryMgr;
    /**
     * Created by the first add method that reaches a table branch and null until then, which
     * sendBroadcasts treats as empty. Nothing here clears it, so bundles build up for the life of
     * the instance.
     */
    private List<Bundle> broadcastBundles;

    /**
     * Package-private so the inject adapter in this package can assign it during the member
     * injection requested in the constructor.
     */
    @Inject
    SecureBroadcastManager secureBroadcastManager;

    LockerBroadcaster(final Uri uri, final LockerDatabase.Tables table, final Context context,
            final LockerQueryManager lockerQueryMgr) {
        // Requests member injection, through which the adapter assigns secureBroadcastManager; the
        // other fields are plain constructor arguments.
        DaggerAndroid.inject(this);
        this.uri = uri;
        this.table = table;
        this.context = context;
        this.lockerQueryMgr = lockerQueryMgr;
    }

    /**
     * 
     * @param whereClauseWithoutBindings to be used prior the ContentValues is updated in the
     *            database
     * @param values Values to be inserted or updated.
     * @return Modified ContentValues that are suitable to be inserted or updated.
     */
    ContentValues addBroadcasts(final SQLiteDatabase writeableDB,
            final String whereClauseWithoutBindings, final ContentValues values) {

        ContentValues newValues = null;
        // With null values nothing is queued and null is returned.
        if (values == null) {
            newValues = null;
        } else {
            // Works on a copy, so removing the extra keys never alters the caller's ContentValues.
            newValues = new ContentValues(values);
            if (lockerQueryMgr != null) {
                if (LockerDatabase.Tables.ENTITLEMENTS.equals(table)) {
                    // The entitlements path gets the original values and makes its own copy, so
                    // the copy made above is discarded on this branch.
                    newValues =
                            addBroadcastsForEntitlementsChanges(writeableDB, whereClauseWithoutBindings,
                                    values);
                } else if (LockerDatabase.Tables.APPS.equals(table)) {
                    // Removes the broadcast-only keys from the copy and keeps their non-empty
                    // values, so they travel with every bundle from this write.
                    final Bundle bundleMap = extractContentValuesAsBundle(newValues);
                    Assert.notNull("bundleMap", bundleMap);
                    // The returned values are rebuilt from the caller's original values against
                    // the apps column key set, not from the stripped copy.
                    newValues =
                            LockerProvider.extractContentValuesInKeySet(values,
                                    LockerContract.Apps.COLUMNS.keySet());

                    // Passes null selection arguments, so the where clause has to be complete on
                    // its own.
                    Cursor queryCursor =
                            lockerQueryMgr.query(writeableDB,
                                    ASIN_AND_PKG_COLUMNS,
                                    whereClauseWithoutBindings, null, null, null, null);
                    broadcastBundles = broadcastBundles != null ? broadcastBundles
                            : new ArrayList<Bundle>();

                    // One bundle per matched app row. For example, two matching rows yield two
                    // bundles, each holding its own ASIN and package name plus the same extracted
                    // extras, and each is later sent as its own broadcast.
                    while (queryCursor.moveToNext()) {
                        final Bundle bundle = new Bundle();
                        String asin = queryCursor.getString(0);
                        String pkg = queryCursor.getString(1);
                        bundle.putParcelable("locker.parcelableLockerNotifyData",
                                new ParcelableLockerNotification(asin, pkg));
                        bundle.putAll(bundleMap);
                        broadcastBundles.add(bundle);
                    }
                    queryCursor.close();
                }
            }
        }
        return newValues;
    }

    /**
     * @param writeableDB database to be queried
     * @param whereClauseWithoutBindings to be used to query entitlements table with
     * @param values Value updates to be inserted or updated
     * @return Modified ContentValues that are suitable to be inserted or updated.
     */
    ContentValues addBroadcastsForEntitlementsChanges(final SQLiteDatabase writeableDB,
            final String whereClauseWithoutBindings, final ContentValues values) {
        ContentValues newValues = null;

        if (values == null) {
            newValues = null;
        } else {
            newValues = new ContentValues(values);

            // Same extraction as the apps path, but here this Bundle itself becomes the single
            // broadcast bundle for the whole write.
            final Bundle bundleMap = extractContentValuesAsBundle(newValues);
            Assert.notNull("bundleMap", bundleMap);
            newValues =
                    LockerProvider.extractContentValuesInKeySet(values,
                            LockerContract.Entitlements.COLUMNS.keySet());

            Cursor cursor; // Cursor optimized just for broadcast events.

            // lockerQueryMgr is dereferenced without a check; addBroadcasts only delegates here
            // after confirming it is non-null.
            cursor = lockerQueryMgr.query(writeableDB, ASIN_AND_PKG_AND_ECID_COLUMNS,
                    whereClauseWithoutBindings, null, null, null, null);

            broadcastBundles = broadcastBundles != null ? broadcastBundles : new ArrayList<Bundle>();

            // All changed entitlements are sent together as one list in a single bundle.
            List<ParcelableLockerNotification> bullets =
                    new ArrayList<ParcelableLockerNotification>();
            String asin;
            String pkg;
            String ecid;
            while (cursor.moveToNext()) {
                asin = cursor.getString(0);
                pkg = cursor.getString(1);
                ecid = cursor.getString(2);

                if (TextUtils.isEmpty(pkg)) {
                    // Fall back to the apps table when the entitlement row has no package name.
                    LOG.v("Package name is null in entitlements table. Get it from apps table now.");
                    // Looks up the package name by ASIN with a bound argument. If no app row
                    // exists, pkg keeps its empty or null value and the entry is still added.
                    Cursor appCursor =
                            writeableDB.query(LockerDatabase.Tables.APPS.toString(),
                                    new String[] {LockerContract.Apps.PACKAGE_NAME.toString()},
                                    LockerContract.Apps.ASIN.toString() + " = ? ",
                                    new String[] {asin},
                                    null, null, null, null);
                    if (appCursor != null) {
                        try {
                            // Only the first matching apps row is used.
                            if (appCursor.moveToNext()) {
                                pkg = appCursor.getString(0);
                            }
                        } finally {
                            appCursor.close();
                        }
                    }
                }

                LOG.d("entitlements: '" + asin + "', '" + pkg + "', '" + ecid + "'");
                // Each entitlement row adds one notification; for example, three matched rows give
                // one bundle whose list has three entries.
                bullets.add(new ParcelableLockerNotification(asin, pkg, ecid));
            }

            cursor.close();

            // With no matched rows no bundle is queued, so the extracted extras are dropped and
            // nothing is sent for this write.
            if (bullets.size() > 0) {
                // The cast holds because bullets was created as an ArrayList.
                bundleMap.putParcelableArrayList("locker.entitlementBulkUpdateList",
                        (ArrayList<ParcelableLockerNotification>) bullets);

                broadcastBundles.add(bundleMap);
            }
        }
        return newValues;
    }

    /**
     * Queues a bundle for one app from the ASIN and package name passed in, without querying the
     * database. Only the APPS table queues anything; other tables just get the copied values back.
     * Unlike addBroadcasts, there is no lockerQueryMgr check because no query is made.
     */
    ContentValues addBroadcast(final ContentValues values, final String asin, final String pkg) {
        ContentValues newValues = null;

        if (values == null) {
            newValues = null;
        } else {
            newValues = new ContentValues(values);
            if (LockerDatabase.Tables.APPS.equals(table)) {
                final Bundle bundleMap = extractContentValuesAsBundle(newValues);
                Assert.notNull("bundleMap", bundleMap);
                newValues =
                        LockerProvider.extractContentValuesInKeySet(values,
                                LockerContract.Apps.COLUMNS.keySet());

                broadcastBundles = broadcastBundles != null ? broadcastBundles
                        : new ArrayList<Bundle>();

                final Bundle bundle = new Bundle();
                bundle.putParcelable("locker.parcelableLockerNotifyData",
                        new ParcelableLockerNotification(asin, pkg));
                bundle.putAll(bundleMap);
                broadcastBundles.add(bundle);
            }
        }

        return newValues;
    }

    /**
     * Mutates the given values by removing every APP_BUNDLE_KEYS entry, so callers pass a copy. A
     * key present with an empty or null value is removed but not put in the bundle: for example,
     * {lockersync.syncType: "FULL", locker.insertSource: ""} yields a bundle holding only
     * lockersync.syncType. Never returns null.
     */
    private Bundle extractContentValuesAsBundle(final ContentValues values) {
        Assert.notNull("values", values);

        final Bundle bundle = new Bundle();
        for (final String key : APP_BUNDLE_KEYS) {
            // getAsString turns a non-string value into its text form.
            final String value = values.containsKey(key) ? values.getAsString(key) : null;
            if (values.containsKey(key)) {
                values.remove(key);
            }

            if (!TextUtils.isEmpty(value)) {
                bundle.putString(key, value);
                LOG.v("Extracted content value key='" + key + "' having value='" + value
                        + "' to be used as locker broadcast extra.");
            }
        }

        return bundle;
    }

    void sendBroadcasts(final String intent) {
        // A null list and an empty list both send nothing.
        if (broadcastBundles == null || broadcastBundles.size() == 0) {
            LOG.v("sendBroadcasts called with an empty broadcastBundles list");
        } else {
            // The category is chosen once, from the first bundle, and shared by every broadcast
            // from this call.
            final Intent oneIntent = createBroadcastIntent(intent);
            for (int i = 0; i < broadcastBundles.size(); i++) {
                oneIntent.putExtras(broadcastBundles.get(i));
                secureBroadcastManager.sendBroadcast(oneIntent);
            }
        }
    }

    /**
     * Called only with a non-empty list, so get(0) is in range. ENTITLEMENT_REMOVE intents get no
     * category; every other action gets SYNC_EVENT when the first bundle carries a
     * lockersync.syncType extra and NON_SYNC_EVENT otherwise.
     */
    private Intent createBroadcastIntent(final String intent) {
        Intent broadcastIntent = new Intent(intent);
        if (!"com.amazon.mas.client.locker.ENTITLEMENT_REMOVE".equals(intent)) {
            if (broadcastBundles.get(0).containsKey("lockersync.syncType")) {
                LOG.v("adding category='com.amazon.mas.client.locker.category.SYNC_EVENT' for intent='"
                        + intent + "'");
                broadcastIntent.addCategory("com.amazon.mas.client.locker.category.SYNC_EVENT");
            } else
            {
                LOG.v("adding category='com.amazon.mas.client.locker.category.NON_SYNC_EVENT' for intent='"
                        + intent + "'");
                broadcastIntent.addCategory("com.amazon.mas.client.locker.category.NON_SYNC_EVENT");
            }
        }
        return broadcastIntent;
    }

    /**
     * Sends broadcast with provided SecureBroadcastManager, action and extras contained in original
     * intent
     * @param action for notification
     * @param originalIntent original Intent containing extras needed for notification
     */
    public static void notifyActionWithOriginalIntent(final SecureBroadcastManager manager,
            final String action, final Intent originalIntent) {
        // originalIntent must be non-null; when it has no extras, the broadcast carries only the
        // action.
        Intent notifyIntent = new Intent(action);
        Bundle intentExtra = originalIntent.getExtras();
        if (intentExtra != null) {
            notifyIntent.putExtras(intentExtra);
        }
        manager.sendBroadcast(notifyIntent);
    }

}
