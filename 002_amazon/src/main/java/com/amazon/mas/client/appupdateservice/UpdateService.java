/*
 * Routes each intent to the delegate for its action on the IntentService worker thread, one intent
 * at a time. The service injects itself on every handled intent before any delegate is fetched,
 * and each delegate is built only when its action first arrives. The nested receiver forwards
 * matching broadcasts by copying them and making the copy an explicit start of this service, so
 * the service sees the broadcast's own action and extras.
 */
package com.amazon.mas.client.appupdateservice;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateDiscoveryDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateErrorDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateRequestDelegate;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * The app-update service: an update request goes to {@link UpdateRequestDelegate} (marked with
 * this class's name, so a failure coming back is known as an update's), "update all" to
 * {@link UpdateAllDelegate}, a finished locker sync to {@link UpdateDiscoveryDelegate}, and a
 * failed download or install of an update to {@link UpdateErrorDelegate}.
 */
public class UpdateService extends IntentService {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UpdateService.class);

    /**
     * Action for the update-all branch of onHandleIntent; package-private, so code in this package
     * can start the service with it.
     */
    static final String ACTION_UPDATE_ALL = "com.amazon.mas.client.appupdateservice.UPDATE_ALL";

    @Inject
    Lazy<UpdateRequestDelegate> updateRequestDelegate;

    @Inject
    Lazy<UpdateAllDelegate> updateAllDelegate;

    @Inject
    Lazy<UpdateDiscoveryDelegate> updateDiscoveryDelegate;

    @Inject
    Lazy<UpdateErrorDelegate> updateErrorDelegate;

    public UpdateService() {
        // The worker thread is named after the simple class name.
        super(UpdateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A null intent has no action to route, so it is dropped before injection.
        if (intent == null) {
            return;
        }
        // Sets the Lazy fields; this must happen before any delegate is fetched below. Because the
        // fields are Lazy, only the delegate actually used gets built.
        DaggerAndroid.inject(this);
        final String action = intent.getAction();
        if ("com.amazon.mas.client.appupdateservice.UPDATE_APP".equals(action)) {
            // The extra's key is the fully qualified class name and its value is true. It is added
            // before the hand-off so the delegate sees it in the intent.
            intent.putExtra(UpdateService.class.getName(), true);
            updateRequestDelegate.get().handleIntent(this, intent);
        } else if (ACTION_UPDATE_ALL.equals(action)) {
            updateAllDelegate.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE".equals(action)) {
            updateDiscoveryDelegate.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(action)
                || "com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action)
                || "com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed".equals(action)) {
            // Three different failure actions share one delegate.
            updateErrorDelegate.get().handleIntent(this, intent);
        } else {
            // Any other action is only logged, including a null action.
            LOG.e("unknown action '" + action + "' encountered");
        }
    }

    /**
     * Hands the plain broadcasts the delegates handle on to the service: a finished locker sync,
     * and failures of downloads and installs that are updates.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A locker-sync completion is forwarded whatever its extras. Any other broadcast is
            // forwarded only when it carries the update-type extra, so download or install
            // failures that are not updates never start the service.
            if ("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE".equals(intent.getAction())
                    || intent.hasExtra("com.amazon.mas.client.appupdateservice.updateType")) {
                // The copy keeps the action and extras, and setClass turns it into an explicit
                // start of this service.
                context.startService(new Intent(intent).setClass(context, UpdateService.class));
            }
        }
    }
}
