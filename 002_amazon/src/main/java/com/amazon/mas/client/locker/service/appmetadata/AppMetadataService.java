/*
 * Routes the two metadata actions to their delegates on the service's worker thread.
 * initiateAppMetadataSync is the entry point for a full sync, while a request for given ids
 * arrives with the REQUEST_APP_METADATA action. Null intents and unknown actions are dropped. A
 * delegate's FatalDelegateException is logged rather than rethrown.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * Fetches content metadata from the device service and stores it in the locker: a request for
 * given content ids goes to {@link AppMetadataDelegate}, a sync of every content id the locker
 * lacks metadata for goes to {@link AppMetadataSyncDelegate}.
 */
public class AppMetadataService extends WifiLockIntentService {
    private static final Logger LOG = Logger.getLogger(AppMetadataService.class);

    /**
     * Lazy means each delegate is built only the first time its action arrives.
     */
    @Inject
    Lazy<AppMetadataDelegate> appMetadataDelegateLazy;

    @Inject
    Lazy<AppMetadataSyncDelegate> appMetadataSyncDelegateLazy;

    public AppMetadataService() {
        super("AppMetadataService");
    }

    /**
     * Asks the service for a metadata sync of the locker's content ids.
     */
    public static void initiateAppMetadataSync(final Context context) {
        final Intent intent = new Intent(context, AppMetadataService.class);
        intent.setAction("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA_SYNC");
        // The intent is explicit, so only this service receives it.
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAndroid.inject(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        final IntentHandlerDelegate delegate;
        // Any other action, null included, is logged and ignored.
        if ("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA".equals(action)) {
            delegate = appMetadataDelegateLazy.get();
        } else if ("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA_SYNC".equals(action)) {
            delegate = appMetadataSyncDelegateLazy.get();
        } else {
            LOG.e("unknown action '" + action + "' encountered");
            return;
        }
        try {
            delegate.handleIntent(this, intent);
        } catch (FatalDelegateException e) {
            // Catching here keeps a failed intent from escaping onHandleIntent and crashing the
            // process, so later intents are still handled.
            LOG.e("Failed to handle '" + action + "'", e);
        }
    }
}
