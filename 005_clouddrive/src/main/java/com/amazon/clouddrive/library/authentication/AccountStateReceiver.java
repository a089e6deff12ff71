/*
 * Clears and sets up the cloud-drive account state held by the library's shared singletons. The
 * broadcast entry point does nothing, so all work goes through the two public static helpers.
 * clearAccountData resets the network executor, the SennaClient endpoint, stored preferences, the
 * repeating auto-save alarm, the camera receiver and the metadata database. initialAccountSetup
 * resets the client and database, then picks an endpoint: the fixed Devo one, the one already held
 * when its customer exists, or one fetched in the background. Endpoint lookup chains into account
 * setup, whose success handler runs the caller's Runnable; a failure at either step is only
 * logged, so the Runnable is then not run.
 */
package com.amazon.clouddrive.library.authentication;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.device.receivers.CameraActionReceiverProxy;
import com.amazon.clouddrive.library.display.CloudDriveUploadFragment;
import com.amazon.clouddrive.library.service.http.AccountDetails;
import com.amazon.clouddrive.library.service.http.Endpoint;
import com.amazon.clouddrive.library.service.http.InvalidParameterException;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.TerminalException;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.NetworkExecutor;

/**
 * BroadcastReceiver with helpers that clear account data on de-registration and set up the
 * account on registration.
 */
public class AccountStateReceiver extends BroadcastReceiver {
    private static final String TAG = AccountStateReceiver.class.getSimpleName();

    /**
     * Installed when the preferences manager reports the Devo debug service mode; the normal path
     * fetches its endpoint from the service instead.
     */
    private static final String SENNA_DEVO_ENDPOINT = "http://development.photos.example/photos/api/";

    /**
     * Broadcasts are ignored here; callers invoke clearAccountData or initialAccountSetup
     * directly.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        //Not being used at the moment
    }

    /**
     * The library is initialized first because every later step reaches its components through
     * CloudDriveLibrary.getInstance().
     */
    private static void removeAccount(final Context appContext) {
        CloudDriveLibrary.initialize(appContext);

        Log.i(TAG, "Received account de-registered broadcast.");

        Log.i(TAG, "Resetting the Network executor");
        // Plain reset() here, whereas initialAccountSetup uses resetWithInterrupt().
        NetworkExecutor.getInstance().reset();

        Log.i(TAG, "Notifying SennaClient of account change.");
        CloudDriveLibrary.getInstance().getSennaClient().onAccountChanged();

        Log.i(TAG, "Resetting SennaClient to default endpoint.");
        // Replaces the endpoint resolved for the previous account with a freshly constructed
        // default one.
        CloudDriveLibrary.getInstance().getSennaClient().setEndpoint(new Endpoint());

        // Clear app metadata
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("CDUploadLibSharedPrefs", 0);

        // Each edit is applied separately with apply(). The photo and video request times are
        // reset to 0 and the sign-in id to an empty string rather than removed.
        sharedPreferences.edit().remove("ack_auto_save").apply();
        sharedPreferences.edit().putLong("auto_upload_last_photo_request_time", 0L).apply();
        sharedPreferences.edit().putLong("auto_upload_last_video_request_time", 0L).apply();
        sharedPreferences.edit().putString("signin_id", "").apply();

        // Drops the auto-save opt-in and its Wi-Fi-only setting before the preferences manager
        // clears its own user-level values.
        sharedPreferences.edit().remove("key_autosave").apply();
        sharedPreferences.edit().remove("key_autosave_wifi_only").apply();
        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().clearUserLevelPrefs();

        // The alarm is identified by a PendingIntent, so one is rebuilt from the context and
        // passed in to cancel the repeating auto-save.
        PendingIntent pendingIntent = RepeatingAutoSaveAlarm.createPendingAutoUploadIntent(appContext);
        RepeatingAutoSaveAlarm.cancelPendingAlarm(pendingIntent, appContext);

        // Disable the CameraActionReceiverProxy so camera actions are no longer caught
        CloudDriveLibrary.getInstance().getCloudDriveUtilities()
                .toggleBroadcastReceiver(appContext, CameraActionReceiverProxy.class, false);

        // Notify the MetadataDatabase for cleanup
        Log.i(TAG, "Notifying MetadataDB of account change.");
        CloudDriveLibrary.getInstance().getLocalMetadataDB().onAccountChanged();
    }

    /**
     * Clear all account data in Clouddrive Service Layer
     * @param appContext The app's context.
     */
    public static void clearAccountData(final Context appContext) {
        removeAccount(appContext);
    }

    /**
     * Register user's account - resolves the endpoint if needed, calls setupAccount and notifies
     * SennaClient on account set up events.
     *
     * @param runnable Runnable called when the setup is complete as not to block the current thread
     */
    public static void initialAccountSetup(final Runnable runnable) {
        Log.i(TAG, "Initial Account Setup - checkiing if needed");
        Log.i(TAG, "Received account registered broadcast.");
        final SennaClient sennaClient = CloudDriveLibrary.getInstance().getSennaClient();
        final NetworkExecutor networkExecutor = NetworkExecutor.getInstance();

        Log.i(TAG, "Resetting the Network executor");
        // The executor is reset before the client and database are told of the account change.
        networkExecutor.resetWithInterrupt();

        Log.i(TAG, "Notifying SennaClient of account change.");
        sennaClient.onAccountChanged();

        // Notify the MetadataDatabase for housekeeping
        Log.i(TAG, "Notifying MetadataDB of account change.");
        CloudDriveLibrary.getInstance().getLocalMetadataDB().onAccountChanged();

        // Devo mode skips endpoint lookup: a fixed endpoint is installed and account setup starts
        // at once. Otherwise a lookup is needed only when no endpoint is held or its customer does
        // not exist.
        if (CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().checkDebugConfigureServiceMode("Devo")) {
            Log.d(TAG, "Senna configured to hit devo");
            sennaClient.setEndpoint(new Endpoint(SENNA_DEVO_ENDPOINT, "www.marketplace.example", true));
            setupSennaAccount(runnable);
        } else {
            Endpoint endpoint = sennaClient.getEndpoint();
            // The null check comes first, so customerExists() is never called on a missing
            // endpoint.
            if (endpoint == null || !endpoint.customerExists()) {
                getSennaEndpoint(runnable);
            } else {
                setupSennaAccount(runnable);
            }
        }
    }

    /**
     * Runs the endpoint operation through executeBackground. On success it installs the returned
     * endpoint before chaining into setupSennaAccount, so setup uses the fresh endpoint. On
     * TerminalException the chain stops and runnable is never run.
     */
    private static void getSennaEndpoint(final Runnable runnable) {
        final SennaClient sennaClient = CloudDriveLibrary.getInstance().getSennaClient();
        final NetworkExecutor networkExecutor = NetworkExecutor.getInstance();

        try {
            networkExecutor.executeBackground(sennaClient.getEndpointSennaOperation(), new NetworkExecutor.ResultHandler() {
                @Override
                public void onSuccess(final Object endpointResult) {
                    // The result is cast without a check, relying on getEndpointSennaOperation
                    // producing an Endpoint.
                    final Endpoint endpoint = (Endpoint) endpointResult;
                    Log.i(TAG, "Received endpoint %s; customer exists: %s", endpoint.getEndpoint(), endpoint.customerExists());
                    sennaClient.setEndpoint(endpoint);
                    setupSennaAccount(runnable);
                }

                @Override
                public void onFailure(final TerminalException exception) {
                    Log.w(TAG, "TerminalException while getting the customer's endpoint");
                    Log.dx(TAG, "TerminalException while getting the customer's endpoint", exception);
                }
            });
        } catch (InvalidParameterException e) {
            // An InvalidParameterException from executeBackground is logged and the setup chain
            // ends here.
            Log.e(TAG, "Shouldn't happen since getEndpoint has no parameters");
            Log.dx(TAG, "Shouldn't happen since getEndpoint has no parameters", e);
        }
    }

    /**
     * Starts the account setup operation in the background. Only on success is the caller's
     * Runnable run, after which setup is marked finished and the view-storage link shown.
     */
    private static void setupSennaAccount(final Runnable runnable) {
        final SennaClient sennaClient = CloudDriveLibrary.getInstance().getSennaClient();
        final NetworkExecutor networkExecutor = NetworkExecutor.getInstance();

        try {
            networkExecutor.executeBackground(sennaClient.setupAccount(), new NetworkExecutor.ResultHandler() {
                @Override
                public void onSuccess(final Object accountDetailsResult) {
                    final AccountDetails accountDetails = (AccountDetails) accountDetailsResult;
                    Log.d(TAG, "Received account details: %s", accountDetails);
                    // runnable may be null, in which case only the finished flag and the link
                    // update happen.
                    if (runnable != null) {
                        runnable.run();
                    }
                    CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setAccountSetupFinished(true);
                    CloudDriveUploadFragment.displayViewStorageLink();
                }

                @Override
                public void onFailure(final TerminalException exception) {
                    // Failure is logged only: the Runnable is skipped and the finished flag is
                    // left unchanged.
                    Log.w(TAG, "TerminalException while setting up customer's account");
                    Log.dx(TAG, "TerminalException while setting up customer's account", exception);
                }
            });
        } catch (InvalidParameterException e) {
            Log.e(TAG, "Shouldn't happen since setupAccount has no parameters");
            Log.dx(TAG, "Shouldn't happen since setupAccount has no parameters", e);
        }
    }

}
