/*
 * Tests the locker's jobs as the application wires them. It covers the content provider and its
 * entitled-apps join, the locker sync in first-run and incremental modes, the metadata fetch, the
 * app manager service and its package delegate, and the AppLocker query API. Tests that need
 * remote data sign in against a device service started in setUp. Services are started through
 * Robolectric controllers and work on their own threads, so tests wait on broadcasts or on
 * provider state. The helpers share the shadow application's lists. nextStartedService keeps
 * drained intents in startedServices, so one wait does not lose an intent another wait looks for.
 */
package com.amazon.mas.client.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerService;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncAdapter;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.locker.view.Identifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The locker jobs through the graph the application builds: the provider, the sync, the metadata
 * fetch, the app manager and the query API, against the device-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerJobsTest {

    private DeviceServiceStandIn deviceService;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started anew for each test and stopped in tearDown, which also signs out.
        deviceService = TestDevice.startDeviceService();
    }

    @After
    public void tearDown() {
        deviceService.stop();
        LockerTestSupport.signOut();
    }

    private List<String> broadcastActions() {
        final List<String> actions = new ArrayList<String>();
        // The broadcast list is copied into an array before it is read, because services may
        // broadcast from their own threads meanwhile. Nothing here clears it, so every action sent
        // since the last clear is returned.
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Intents drained but not yet matched. JUnit creates a new instance for each test method, so
     * this list is never shared between tests.
     */
    private final List<Intent> startedServices = new ArrayList<Intent>();

    /** Waits until the service has been started with the action, and returns that intent. */
    private Intent nextStartedService(final Class<?> service, final String action) throws Exception {
        final Intent[] found = new Intent[1];
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                Intent started;
                // Drains every new start first, then looks for a match, so starts of other
                // services stay available to a later call.
                while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
                    startedServices.add(started);
                }
                for (final Intent intent : startedServices) {
                    if (service.getName().equals(intent.getComponent().getClassName()) && action.equals(intent.getAction())) {
                        // The return follows the removal at once, so the loop's iterator is never
                        // advanced after the list changes.
                        startedServices.remove(intent);
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private Cursor query(final Uri uri, final String[] projection, final String selection, final String... args) {
        // Empty varargs become null selection arguments, for selections without placeholders.
        return app.getContentResolver().query(uri, projection, selection, args.length == 0 ? null : args, null);
    }

    /**
     * Writes an app that is compatible but not installed, plus an AVAILABLE entitlement for the
     * given ecid. The latest content id is "c-" plus the ASIN, so B001 gets c-B001. The local app
     * shadows the field, which is why the field is reached through this.app.
     */
    private void insertApp(final String asin, final String packageName, final String ecid) {
        final ContentValues app = new ContentValues();
        app.put(LockerContract.Apps.ASIN.toString(), asin);
        app.put(LockerContract.Apps.PACKAGE_NAME.toString(), packageName);
        app.put(LockerContract.Apps.APP_NAME.toString(), "App " + asin);
        app.put(LockerContract.Apps.IS_INSTALLED.toString(), 0);
        app.put(LockerContract.Apps.IS_COMPATIBLE.toString(), 1);
        app.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(), "c-" + asin);
        app.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        this.app.getContentResolver().insert(LockerContract.Apps.getContentUri(this.app), app);
        final ContentValues entitlement = new ContentValues();
        entitlement.put(LockerContract.Entitlements.ASIN.toString(), asin);
        entitlement.put(LockerContract.Entitlements.ECID.toString(), ecid);
        entitlement.put(LockerContract.Entitlements.PACKAGE_NAME.toString(), packageName);
        entitlement.put(LockerContract.Entitlements.STATE.toString(), "AVAILABLE");
        entitlement.put(LockerContract.Entitlements.MODIFIED_DATE.toString(), 1L);
        this.app.getContentResolver().insert(LockerContract.Entitlements.getContentUri(this.app), entitlement);
    }

    @Test
    public void providerKeepsAppsAndEntitlementsBroadcastsInsertsAndWipesOnTheBaseUri() {
        insertApp("B001", "com.example.one", "customer-a");

        // The entitled-apps URI joins apps with the customer's entitlements. asin is qualified as
        // apps.asin because both tables have an asin column.
        final Cursor entitled = query(LockerContract.EntitledApps.buildEntitledAppsUri(app, "customer-a"),
                new String[] {"apps.asin", "app_name", "state"}, null);
        assertTrue(entitled.moveToFirst());
        assertEquals("B001", entitled.getString(0));
        assertEquals("App B001", entitled.getString(1));
        assertEquals("AVAILABLE", entitled.getString(2));
        entitled.close();
        // customer-b has no entitlement, so the join yields no row.
        final Cursor other = query(LockerContract.EntitledApps.buildEntitledAppsUri(app, "customer-b"), null, null);
        assertEquals(0, other.getCount());
        other.close();
        assertTrue(broadcastActions().contains("com.amazon.mas.client.locker.APP_INSERT"));

        // The base URI wipes the locker, also when it comes as another object (as through a binder).
        app.getContentResolver().delete(Uri.parse(LockerContract.getBaseContentUri(app).toString()), null, null);
        final Cursor wiped = query(LockerContract.EntitledApps.buildEntitledAppsUri(app, "customer-a"), null, null);
        assertEquals(0, wiped.getCount());
        wiped.close();
        assertTrue(broadcastActions().contains("com.amazon.mas.client.locker.CLEARED"));
    }

    @Test
    public void anUpdateThroughAnAppsUriChangesOnlyThatApp() {
        insertApp("B002", "com.example.two", "customer-a");
        insertApp("B003", "com.example.three", "customer-a");

        final ContentValues renamed = new ContentValues();
        renamed.put(LockerContract.Apps.APP_NAME.toString(), "Renamed");
        // B003 also has is_installed 0, yet the count of 1 shows the app URI restricts the update
        // to B002 on top of the selection.
        assertEquals(1, app.getContentResolver().update(LockerContract.Apps.buildAppUri(app, "B002"), renamed,
                LockerContract.Apps.IS_INSTALLED + " = ?", new String[] {"0"}));

        assertEquals("Renamed", appColumn("B002", LockerContract.Apps.APP_NAME));
        assertEquals("App B003", appColumn("B003", LockerContract.Apps.APP_NAME));
    }

    @Test
    public void afterAnUpgradeFromVersion12DeletingTheLastEntitlementStillRemovesItsApp() {
        // Drops the MOBILE_ADS_APPLICATION_ID column and sets the version to 12, so the database
        // looks like a version-12 one to whatever opens it next.
        final LockerDatabase helper = new LockerDatabase(app);
        final android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("ALTER TABLE apps DROP COLUMN " + LockerContract.Apps.MOBILE_ADS_APPLICATION_ID);
        db.setVersion(12);
        helper.close();

        insertApp("B004", "com.example.four", "customer-a");
        // This deletes B004's only entitlement. The app row is expected to go with it, so
        // appColumn returns null.
        app.getContentResolver().delete(LockerContract.Entitlements.getContentUri(app),
                LockerContract.Entitlements.ASIN + " = ?", new String[] {"B004"});

        assertNull(appColumn("B004", LockerContract.Apps.APP_NAME));
    }

    /** The first run's locker sync without the sync framework, run until it completes. */
    private void runFirstSync() throws Exception {
        // Without the sync framework the decision starts the sync itself.
        app.getPackageManager().setComponentEnabledSetting(new android.content.ComponentName(app,
                com.amazon.mas.client.locker.service.lockersync.LockerSyncAdapter.LockerSyncAdapterService.class),
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // The first run: the store's first start, then the first service and feature configs
        // start the sync the decision held back.
        final ServiceController<LockerSyncService> decisions = Robolectric.buildService(LockerSyncService.class).create();
        // All three decisions go to the one created instance, in this order, with start ids 1, 2
        // and 3.
        decisions.withIntent(new Intent("com.amazon.mas.client.application.events.APPSTORE_FTUE")).startCommand(0, 1);
        decisions.withIntent(new Intent("com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED")).startCommand(0, 2);
        decisions.withIntent(new Intent("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED")
                .putExtra("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_CHANGED", true)).startCommand(0, 3);
        // The sync request comes back as a new start of LockerSyncService. It runs on a fresh
        // controller and syncs on its own thread, so completion is awaited through
        // LOCKER_SYNC_COMPLETE.
        final Intent started = nextStartedService(LockerSyncService.class,
                "com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC");
        Robolectric.buildService(LockerSyncService.class, started).create().startCommand(0, 1);

        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return broadcastActions().contains("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE");
            }
        });
    }

    private String appColumn(final String asin, final LockerContract.Apps column) {
        // Returns null when no app has the ASIN. Integer columns come back as text, so
        // IS_INSTALLED 1 reads as "1".
        final Cursor apps = query(LockerContract.Apps.buildAppUri(app, asin), new String[] {column.toString()}, null);
        try {
            return apps.moveToFirst() ? apps.getString(0) : null;
        } finally {
            apps.close();
        }
    }

    @Test
    public void firstRunSyncPagesTheLockerFromTheDeviceService() throws Exception {
        LockerTestSupport.signIn(deviceService, "locker-sync");
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B010", "com.example.ten", "Ten", "c-10", "1.0"));
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B011", "com.example.eleven", "Eleven", "c-11", "1.1"));
        deviceService.locker.entitle("customer-locker-sync", "B010");
        deviceService.locker.entitle("customer-locker-sync", "B011");
        // A page size of 1 with two entitled apps forces the sync to fetch the locker in two
        // pages.
        deviceService.locker.setLockerPageSize(1);

        runFirstSync();

        assertEquals("Ten", appColumn("B010", LockerContract.Apps.APP_NAME));
        assertEquals("1.0", appColumn("B010", LockerContract.Apps.LATEST_VERSION));
        assertEquals("Eleven", appColumn("B011", LockerContract.Apps.APP_NAME));
        // get(1) is the second getLocker request. Its cursor "1" shows the sync went on from the
        // first page.
        assertEquals("1", deviceService.getRequests("getLocker").get(1).body.getString("cursor"));
        assertTrue(broadcastActions().contains("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_STARTED"));
    }

    @Test
    public void incrementalSyncFillsTheLockerFromTheEntitlementChanges() throws Exception {
        LockerTestSupport.signIn(deviceService, "locker-incr");
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B012", "com.example.twelve", "Twelve", "c-12", "1.2"));
        deviceService.locker.addMetadata("c-12", LockerTestSupport.metadata("B012", "com.example.twelve", "1.2"));
        deviceService.locker.entitle("customer-locker-incr", "B012");
        // The feature config selects the incremental method. The schedule receiver starts
        // FeatureConfigService, which is run by hand, and the wait for FEATURE_CONFIG_REFRESHED
        // ensures the config was fetched before the sync starts.
        deviceService.setFeatureConfigs(new org.json.JSONObject().put("lockerSync",
                new org.json.JSONObject().put("syncMethod", "incremental")));
        new com.amazon.mas.client.featureconfig.FeatureConfigScheduleReceiver().onReceive(app,
                new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        Robolectric.buildService(com.amazon.mas.client.featureconfig.FeatureConfigService.class,
                com.amazon.mas.client.Broadcasts.nextStarted(com.amazon.mas.client.featureconfig.FeatureConfigService.class))
                .create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return broadcastActions().contains("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED");
            }
        });

        runFirstSync();

        assertEquals("Twelve", appColumn("B012", LockerContract.Apps.APP_NAME));
        // On the incremental path the sync makes one above-the-fold call and one syncEntitlements
        // call and never calls getLocker. It still stores the metadata for c-12.
        assertEquals(1, deviceService.getRequests("getAboveTheFoldEntitlementData").size());
        assertEquals(1, deviceService.getRequests("syncEntitlements").size());
        assertEquals(0, deviceService.getRequests("getLocker").size());
        final Cursor metadata = query(LockerContract.ContentMetadata.getContentUri(app),
                new String[] {LockerContract.ContentMetadata.PRODUCT_VERSION.toString()},
                LockerContract.ContentMetadata.CONTENT_ID + " = ?", "c-12");
        assertTrue(metadata.moveToFirst());
        assertEquals("1.2", metadata.getString(0));
        metadata.close();
    }

    /** Runs the app manager on an intent of the action and returns the broadcast it answers with. */
    private Intent appManager(final Intent intent, final String answer) throws Exception {
        // Flags 0 and start id 1. Broadcasts are not cleared here, so an answer broadcast left by
        // an earlier call would end the wait at once; the intent returned is the one
        // Broadcasts.last gives for the action.
        Robolectric.buildService(AppManagerService.class, intent).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return broadcastActions().contains(answer);
            }
        });
        return com.amazon.mas.client.Broadcasts.last(answer);
    }

    @Test
    public void appDetailsUpdateRefreshesTheAppFromTheDeviceService() throws Exception {
        LockerTestSupport.signIn(deviceService, "locker-update");
        insertApp("B050", "com.example.fifty", "customer-locker-update");
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B050", "com.example.fifty", "Fifty", "c-50b", "5.1"));

        final Intent updated = appManager(new Intent("com.amazon.mas.client.locker.service.appmgr.UPDATE_APP_DETAILS")
                .putExtra("com.amazon.mas.client.locker.service.appmgr.ASIN", "B050"),
                "com.amazon.mas.client.locker.service.appmgr.APP_DETAILS_UPDATED");

        // FAILURE_REASON is "NONE" when the update worked.
        assertEquals("NONE", updated.getStringExtra("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON"));
        assertEquals("Fifty", appColumn("B050", LockerContract.Apps.APP_NAME));
        assertEquals("5.1", appColumn("B050", LockerContract.Apps.LATEST_VERSION));
        assertEquals("c-50b", appColumn("B050", LockerContract.Apps.LATEST_CONTENT_ID));
    }

    @Test
    public void verifyAndInsertAddsAnAppOnlyOnceTheCustomerOwnsIt() throws Exception {
        LockerTestSupport.signIn(deviceService, "locker-verify");
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B060", "com.example.sixty", "Sixty", "c-60", "6.0"));
        final Intent verify = new Intent("com.amazon.mas.client.locker.service.appmgr.VERIFY_AND_INSERT_APP")
                .putExtra("com.amazon.mas.client.locker.service.appmgr.ASIN", "B060");

        final Intent refused = appManager(verify, "com.amazon.mas.client.locker.service.appmgr.ASIN_VERIFIED");
        // The default of true means a missing extra would also fail this check. No app row is
        // written while the customer does not own the ASIN.
        assertFalse(refused.getBooleanExtra("com.amazon.mas.client.locker.service.appmgr.IS_ENTITLED", true));
        assertNull(appColumn("B060", LockerContract.Apps.APP_NAME));

        // Without clearing, the second wait would return at once on the first ASIN_VERIFIED.
        Shadows.shadowOf(app).clearBroadcastIntents();
        deviceService.locker.entitle("customer-locker-verify", "B060");
        final Intent verified = appManager(verify, "com.amazon.mas.client.locker.service.appmgr.ASIN_VERIFIED");
        assertTrue(verified.getBooleanExtra("com.amazon.mas.client.locker.service.appmgr.IS_ENTITLED", false));
        assertEquals("Sixty", appColumn("B060", LockerContract.Apps.APP_NAME));
        final Cursor entitled = query(LockerContract.EntitledApps.buildEntitledAppsUri(app, "customer-locker-verify"),
                new String[] {"apps.asin"}, null);
        assertEquals(1, entitled.getCount());
        entitled.close();
    }

    @Test
    public void withTheSyncAdapterEnabledTheSyncGoesThroughTheSyncFramework() throws Exception {
        LockerTestSupport.signIn(deviceService, "locker-adapter");
        final ServiceController<LockerSyncService> decisions = Robolectric.buildService(LockerSyncService.class).create();
        decisions.withIntent(new Intent("com.amazon.mas.client.application.events.APPSTORE_FTUE")).startCommand(0, 1);
        decisions.withIntent(new Intent("com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED")).startCommand(0, 2);
        decisions.withIntent(new Intent("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED")
                .putExtra("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_CHANGED", true)).startCommand(0, 3);

        // The sync request is looked up under this account and the sync authority. syncRequests
        // above 0 shows that the decisions asked the content resolver for a sync.
        final android.accounts.Account account = new android.accounts.Account(app.getPackageName(), "amazon.account");
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                final org.robolectric.shadows.ShadowContentResolver.Status status =
                        org.robolectric.shadows.ShadowContentResolver.getStatus(account, "com.amazon.mas.client.lockersync.sync");
                return status != null && status.syncRequests > 0;
            }
        });
        // The sync extras carry the start intent, serialized as a URI string under syncIntent. It
        // must name LockerSyncService with REQUEST_LOCKER_SYNC.
        final Intent syncIntent = com.amazon.mas.util.SerializationUtils.deserializeIntentFromURI(
                org.robolectric.shadows.ShadowContentResolver.getStatus(account, "com.amazon.mas.client.lockersync.sync")
                        .syncExtras.getString("syncIntent"));
        assertEquals("com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC", syncIntent.getAction());
        assertEquals(LockerSyncService.class.getName(), syncIntent.getComponent().getClassName());

        // The sync framework (the system) runs the request on the adapter its service binds.
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B011", "com.example.eleven", "Eleven", "c-11", "1.1"));
        deviceService.locker.entitle("customer-locker-adapter", "B011");
        // The adapter service is bound with the android.content.SyncAdapter action, as the sync
        // framework binds it.
        final android.os.IBinder binder = Robolectric.buildService(LockerSyncAdapter.LockerSyncAdapterService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter"));
        final SyncResult[] finished = new SyncResult[1];
        // The binder call is made to look as if it came from the system uid. The reset in finally
        // keeps that uid from leaking into later code.
        ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        try {
            // The sync context only records the result passed to onFinished; heartbeats are
            // ignored.
            ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
                @Override
                public void sendHeartbeat() {
                }

                @Override
                public void onFinished(final SyncResult result) {
                    finished[0] = result;
                }
            }, "com.amazon.mas.client.lockersync.sync", account,
                    ShadowContentResolver.getStatus(account, "com.amazon.mas.client.lockersync.sync").syncExtras);
        } finally {
            ShadowBinder.reset();
        }
        // The adapter starts LockerSyncService with REQUEST_LOCKER_SYNC. Running that start lets
        // the sync finish, and the adapter then calls onFinished.
        final Intent started = nextStartedService(LockerSyncService.class,
                "com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC");
        Robolectric.buildService(LockerSyncService.class, started).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return finished[0] != null;
            }
        });
        // One update, for the single entitled app B011.
        assertEquals(1, finished[0].stats.numUpdates);
        final Cursor apps = query(LockerContract.Apps.buildAppUri(app, "B011"),
                new String[] {LockerContract.Apps.APP_NAME.toString()}, null);
        assertTrue(apps.moveToFirst());
        assertEquals("Eleven", apps.getString(0));
        apps.close();
    }

    @Test
    public void metadataRequestStoresTheContentMetadataAndBroadcasts() throws Exception {
        LockerTestSupport.signIn(deviceService, "locker-metadata");
        deviceService.locker.addMetadata("c-20", LockerTestSupport.metadata("B020", "com.example.twenty", "2.0"));

        final Intent request = new Intent("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA");
        // The extra key is used exactly as the service reads it, holding a list with one content
        // id.
        request.putStringArrayListExtra("appmetadata.contendIds", new ArrayList<String>(Arrays.asList("c-20")));
        Robolectric.buildService(AppMetadataService.class, request).create().startCommand(0, 1);

        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return broadcastActions().contains("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_COMPLETE");
            }
        });
        final Cursor metadata = query(LockerContract.ContentMetadata.getContentUri(app),
                new String[] {LockerContract.ContentMetadata.ASIN.toString(), LockerContract.ContentMetadata.PRODUCT_VERSION.toString()},
                LockerContract.ContentMetadata.CONTENT_ID + " = ?", "c-20");
        assertTrue(metadata.moveToFirst());
        assertEquals("B020", metadata.getString(0));
        assertEquals("2.0", metadata.getString(1));
        metadata.close();
    }

    @Test
    public void appManagerMarksAnAddedPackageInstalled() throws Exception {
        LockerTestSupport.signIn(deviceService, "locker-appmgr");
        insertApp("B030", "com.example.thirty", "customer-locker-appmgr");
        final android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.thirty";
        info.versionName = "3.0";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // sourceDir and publicSourceDir point at an existing empty temp file.
        info.applicationInfo.sourceDir = java.io.File.createTempFile("thirty", ".apk").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);

        final Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.thirty"));
        // The receiver forwards ACTION_PACKAGE_ADDED as a start of AppManagerService, which is
        // found by class and action and then run.
        new AppManagerService.Receiver().onReceive(app, added);
        final Intent forwarded = nextStartedService(AppManagerService.class, Intent.ACTION_PACKAGE_ADDED);
        Robolectric.buildService(AppManagerService.class, forwarded).create().startCommand(0, 1);

        // No broadcast is awaited here; the test polls the provider until B030's IS_INSTALLED
        // reads 1.
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                final Cursor apps = query(LockerContract.Apps.buildAppUri(app, "B030"),
                        new String[] {LockerContract.Apps.IS_INSTALLED.toString()}, null);
                try {
                    return apps.moveToFirst() && apps.getLong(0) == 1;
                } finally {
                    apps.close();
                }
            }
        });
    }

    @Test
    public void theRemovalThatAnUpdateSendsKeepsTheAppInstalled() throws Exception {
        insertApp("B031", "com.example.thirtyone", "customer-a");
        final ContentValues installed = new ContentValues();
        installed.put(LockerContract.Apps.IS_INSTALLED.toString(), 1);
        installed.put(LockerContract.Apps.INSTALLED_VERSION.toString(), "3.1");
        // The update uses the apps base URI with no selection, so it touches every app row; only
        // B031 exists.
        app.getContentResolver().update(LockerContract.Apps.getContentUri(app), installed, null, null);

        // The delegate is called directly with a removal flagged EXTRA_REPLACING, and the row must
        // keep is_installed 1 and version 3.1.
        new AppManagerAndroidPackageDelegate(new com.amazon.mas.client.security.broadcast.SecureBroadcastManager(app))
                .handleIntent(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.thirtyone"))
                        .putExtra(Intent.EXTRA_REPLACING, true));

        assertEquals("1", appColumn("B031", LockerContract.Apps.IS_INSTALLED));
        assertEquals("3.1", appColumn("B031", LockerContract.Apps.INSTALLED_VERSION));
    }

    @Test
    public void queryApiPagesTheCustomersAppsAndFindsOneByPackage() {
        insertApp("B041", "com.example.a", "customer-a");
        insertApp("B042", "com.example.b", "customer-a");
        insertApp("B043", "com.example.c", "customer-b");
        final AppLocker locker = AppLockerFactory.getAppLocker(app);

        // customer-a has two apps and B043 belongs to customer-b. Offset 0 with limit 1 gives one
        // result with more to come, and nextOffset then gives the last page with none left.
        final AppResultSet first = locker.getAppsForCustomer("customer-a", null, 0, 1);
        assertEquals(1, first.size());
        assertTrue(first.hasMore());
        final AppResultSet second = locker.getAppsForCustomer("customer-a", null, first.nextOffset(), 1);
        assertEquals(1, second.size());
        assertFalse(second.hasMore());
        assertEquals("customer-a", second.getResults().get(0).get(Attribute.ECID));

        // The lookup by package finds customer-b's B043. IS_INSTALLED returns the stored 0 rather
        // than the default 1, and an unknown ASIN gives null.
        final AppInfo found = locker.getAppsByIdentifier(Identifier.withPackageName("com.example.c"));
        assertNotNull(found);
        assertEquals("B043", found.get(Attribute.ASIN));
        assertEquals(Long.valueOf(0), found.get(Attribute.IS_INSTALLED, Long.valueOf(1)));
        assertNull(locker.getAppsByIdentifier(Identifier.withAsin("B999")));
    }
}
