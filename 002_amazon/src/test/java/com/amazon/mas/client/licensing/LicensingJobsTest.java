/*
 * Exercises the licensing path against a device service that each test starts and stops. setUp
 * signs in, gives Robolectric's secure settings a device id, and writes one installed app and its
 * content metadata into the locker provider. The first test broadcasts a metadata-sync completion
 * and runs the ContentTokenService that this starts, then waits for the token-sync broadcast. It
 * then runs the get-license executor and reads the refusal reason from the log. The second test
 * checks that a delete on the licensing base URI clears the content tokens. The helpers poll the
 * shadow application's started services and broadcasts.
 */
package com.amazon.mas.client.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.licensing.command.LicenseCommandModule;
import com.amazon.mas.client.licensing.tokens.ContentTokenService;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.venezia.command.Command;
import com.amazon.venezia.command.DecisionResult;
import com.amazon.venezia.command.ExceptionResult;
import com.amazon.venezia.command.FailureResult;
import com.amazon.venezia.command.ResultCallback;
import com.amazon.venezia.command.SuccessResult;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Licensing: after a metadata sync the content-token service asks the licence server for the
 * installed app's licence, which it refuses; a `get_license` command for that app then goes
 * through the chain and is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingJobsTest {

    private DeviceServiceStandIn deviceService;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device service is started first because signIn is handed it.
        deviceService = com.amazon.mas.client.TestDevice.startDeviceService();
        LockerTestSupport.signIn(deviceService, "licensee");
        // A device has an id; Robolectric's has none until it is given one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

        // The app row and the metadata row share content id c-60 and the package name. The
        // installed and latest content ids are equal, so the installed version is the latest one.
        final ContentValues row = new ContentValues();
        row.put(LockerContract.Apps.ASIN.toString(), "B060");
        row.put(LockerContract.Apps.PACKAGE_NAME.toString(), "com.example.licensed");
        row.put(LockerContract.Apps.APP_NAME.toString(), "Licensed");
        row.put(LockerContract.Apps.IS_INSTALLED.toString(), 1);
        row.put(LockerContract.Apps.IS_COMPATIBLE.toString(), 1);
        row.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "c-60");
        row.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(), "c-60");
        row.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        app.getContentResolver().insert(LockerContract.Apps.getContentUri(app), row);
        final ContentValues metadata = new ContentValues();
        metadata.put(LockerContract.ContentMetadata.CONTENT_ID.toString(), "c-60");
        metadata.put(LockerContract.ContentMetadata.ASIN.toString(), "B060");
        metadata.put(LockerContract.ContentMetadata.PACKAGE_NAME.toString(), "com.example.licensed");
        metadata.put(LockerContract.ContentMetadata.MODIFIED_DATE.toString(), 1L);
        app.getContentResolver().insert(LockerContract.ContentMetadata.getContentUri(app), metadata);
    }

    @After
    public void tearDown() {
        deviceService.stop();
        LockerTestSupport.signOut();
    }

    /**
     * Consumes started intents in order and drops those for other services, so a later call can no
     * longer see them. Returns null once the list is empty, which lets waitUntil poll again.
     */
    private Intent started(final Class<?> service) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private boolean broadcast(final String action) {
        // Copied first: the service thread may broadcast meanwhile.
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            // Broadcasts are never cleared in this class, so any earlier broadcast with the action
            // also counts.
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Keeps what the chain answers. */
    private static final class Answers implements ResultCallback {
        SuccessResult success;
        FailureResult failure;
        ExceptionResult exception;
        DecisionResult decision;

        @Override
        public void onSuccess(final SuccessResult result) {
            success = result;
        }

        @Override
        public void onFailure(final FailureResult result) {
            failure = result;
        }

        @Override
        public void onException(final ExceptionResult result) {
            exception = result;
        }

        @Override
        public void onDecide(final DecisionResult result) {
            decision = result;
        }
    }

    @Test
    public void theLicenceServerRefusesAndGetLicenseIsRefused() throws Exception {
        app.sendBroadcast(new Intent("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE"));
        // A one-element array lets the anonymous Condition hand the found intent back, since a
        // local it captures must be final.
        final Intent[] sync = new Intent[1];
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return (sync[0] = started(ContentTokenService.class)) != null;
            }
        });
        // Flags 0 and start id 1. The service's work is awaited through its completion broadcast
        // rather than assumed done when startCommand returns.
        Robolectric.buildService(ContentTokenService.class, sync[0]).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return broadcast("com.amazon.mas.client.licensing.tokens.CONTENT_TOKEN_SYNC_COMPLETE");
            }
        });
        // One createContentLicenses request and no stored token: the server was asked once, and
        // its refusal left nothing in the token table.
        assertEquals(1, deviceService.getRequests("createContentLicenses").size());
        final Cursor tokens = app.getContentResolver().query(
                LicensingContract.ContentTokens.getContentUri(app), null, null, null, null);
        assertEquals(0, tokens.getCount());
        tokens.close();

        final Answers answers = new Answers();
        // The command is built inline with version 1, the locker app's package and no data. The
        // executor reports through answers.
        new LicenseCommandModule().provideGetLicenseCommandExecutor().execute(app, new Command() {
            @Override
            public long getVersion() {
                return 1;
            }

            @Override
            public String getPackageName() {
                return "com.example.licensed";
            }

            @Override
            public Map getData() {
                return Collections.emptyMap();
            }
        }, answers);
        assertNull(answers.success);
        assertNull(answers.decision);
        assertNotNull(answers.failure);
        // A failure still carries a non-empty auth token.
        assertFalse(answers.failure.getAuthToken().isEmpty());
        // Refused because the owned, installed app has no licence, not for want of a customer or device.
        boolean noLicence = false;
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("CheckLicenseAction")) {
            // The |= keeps noLicence true once any entry under the tag matches the message
            // exactly.
            noLicence |= item.msg.equals("Content Id found in locker but no valid license.");
        }
        assertTrue(noLicence);
    }

    @Test
    public void theBaseUriWipesTheTokensAlsoAsAnotherObject() {
        final ContentValues token = new ContentValues();
        token.put(LicensingContract.ContentTokens.CUSTOMER_ID.toString(), "customer-licensee");
        token.put(LicensingContract.ContentTokens.CONTENT_ID.toString(), "c-60");
        token.put(LicensingContract.ContentTokens.CONTENT_TOKEN.toString(), "token");
        token.put(LicensingContract.ContentTokens.EXPIRATION_DATE.toString(), Long.MAX_VALUE);
        token.put(LicensingContract.ContentTokens.AUTH_TOKEN.toString(), "auth");
        token.put(LicensingContract.ContentTokens.ASIN.toString(), "B060");
        // One token row is written so that the delete has something to count.
        app.getContentResolver().insert(LicensingContract.ContentTokens.getContentUri(app), token);

        // Uri.parse builds a separate Uri object with the same text, and the delete must still
        // match it and report exactly one row removed.
        assertEquals(1, app.getContentResolver().delete(
                android.net.Uri.parse(LicensingContract.getBaseContentUri(app).toString()), null, null));
        final Cursor tokens = app.getContentResolver().query(
                LicensingContract.ContentTokens.getContentUri(app), null, null, null, null);
        assertEquals(0, tokens.getCount());
        tokens.close();
    }
}
