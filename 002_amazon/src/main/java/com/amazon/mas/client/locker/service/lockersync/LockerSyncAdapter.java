package com.amazon.mas.client.locker.service.lockersync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Bundle;

import com.amazon.android.csf.AbstractSyncService;
import com.amazon.android.csf.DummyAndroidAccountAccessor;
import com.amazon.android.csf.SyncEnabledChecker;
import com.amazon.android.pm.PackageManagerUtils;
import com.amazon.logging.Logger;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.SerializationUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.AvailabilityService;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

/**
 * Runs a locker sync by forwarding a serialized intent to LockerSyncService. It then blocks until
 * that service broadcasts completion or failure carrying the same syncId, or until the wait times
 * out.
 */
public final class LockerSyncAdapter extends AbstractThreadedSyncAdapter
{
	private static final Logger LOG = Logger.getLogger(LockerSyncAdapter.class);
	
	/**
	 * Static, so it is shared across adapter instances. Only one onPerformSync runs its sync body
	 * at a time, and a second caller waits instead of skipping.
	 */
	private static final ReentrantLock REENTRANT_LOCK = new ReentrantLock();
	private static final String[] SYNC_ACTION_VALUES = { 
        "com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC",
        "com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC",
        "com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC",
        "com.amazon.mas.client.locker.service.lockersync.REQUEST_SECONDARY_ACCOUNT_LOCKER_SYNC",
        "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_INSTALLED_ASINS",
        "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_UNINSTALLED_ASINS",
    };
	/**
	 * Only these actions are forwarded to the service. Any other action is logged, counted and
	 * dropped.
	 */
	private static final HashSet<String> SYNC_ACTIONS = new HashSet<String>(Arrays.asList(SYNC_ACTION_VALUES));

	/**
	 * Holds a value only while onPerformSync holds the lock. The receiver compares its syncId with
	 * incoming broadcasts.
	 */
	private Intent currentSyncIntent; 


	/* ------------ Support synchronous sync and
	 * synchronous sync canceled.
	 */
	private static CountDownLatch syncingLatch;
	private static SyncCanceledReceiver syncCanceledReceiver = null;
	private static volatile boolean isSyncCanceled = false;  // volatile keyword should be enough here, since there is a single writer.
	
	protected LockerSyncAdapter()
	{
		super( null, false );
	}
	
	
    @Inject SecureBroadcastManager secureBroadcastManager;
	
    
	@Override
	public void onPerformSync(Account account,
			Bundle extras, 
			String authority,
			ContentProviderClient provider,
			final SyncResult syncResult) 
	{
        ProfilerScope methodScope = Profiler.methodScopeStart( LockerSyncAdapter.class, "onPerformSync");

        // requestSync and schedulePeriodicSync store the target intent as a URI string under this
        // key. A request without it ends with an empty result.
        String intentURI = extras.getString("syncIntent");
        syncResult.clear();
        if (intentURI == null) {
            LOG.e("No sync intent. :(");
            return;
        }

        // Need to block here until sync is complete.
        if( ! REENTRANT_LOCK.tryLock() ) {
            LOG.i("Already performing locker sync, blocking...");
            AvailabilityService.incrementPmetCount( getContext(), "csf.LockerSyncAdapter.onPerformSync-reEntered", 1 );
            REENTRANT_LOCK.lock();
        }
        try {
            Intent intent;
            try {
                intent = SerializationUtils.deserializeIntentFromURI(intentURI);
            } catch (URISyntaxException e) {
                LOG.e("Could not deserialize locker sync intent.", e);
                return;
            }

            // Only intents whose component is LockerSyncService are started.
            if (!LockerSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                LOG.e("Unexpected component name:" + intent.getComponent().getClassName());
                AvailabilityService.incrementPmetCount( getContext(), "csf.LockerSyncAdapter.onPerformSync-invalidClass", 1 );
                return;
            }

            String intentAction = intent.getAction();
            if (!SYNC_ACTIONS.contains(intentAction)) {
                LOG.e("Unexpected action: " + intentAction);
                AvailabilityService.incrementPmetCount( getContext(), "csf.LockerSyncAdapter.onPerformSync-unexpectedAction", 1 );
                return;
            }

            LOG.i("Initiating locker sync with action: " + intentAction);
            // The latch and the new syncId are set before the receiver is registered and the
            // service started. A completion broadcast for this run therefore finds both already in
            // place.
            resetSyncLatch();
            // A fresh id per run lets the receiver ignore completion broadcasts from earlier runs.
            intent.putExtra("syncId", UUID.randomUUID().toString());
            currentSyncIntent = intent;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE");
            intentFilter.addAction("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED");
            BroadcastReceiver receiver = new LockerSyncBroadcastReceiver();
            secureBroadcastManager.registerReceiver(receiver, intentFilter);

            try {
                getContext().startService(intent);
                // numUpdates is bumped once the wait returns, whether it ended by broadcast, by
                // the 120 second timeout or by interrupt.
                waitOnSyncComplete();
                // TODO set syncResult.stats counts appropriately
                syncResult.stats.numUpdates += 1;
            } finally {
                // Unregistered even if startService or the wait throws.
                secureBroadcastManager.unregisterReceiver(receiver);
            }
        } finally {
            // Always, always, unlock. Even if we crash midway.
            REENTRANT_LOCK.unlock();
            currentSyncIntent = null;
            Profiler.scopeEnd( methodScope );
        }
	}
	
	/**
	 * A new latch per run, so a countdown left over from an earlier run cannot release this one.
	 */
	private static void resetSyncLatch() {
		syncingLatch = new CountDownLatch(1);
	}
	
	private static void setSyncComplete() {
		syncingLatch.countDown();
	}
	
	/**
	 * Waits at most 120 seconds. On timeout or interrupt it returns normally, so the caller sees
	 * the same outcome as after a completion.
	 */
	private static void waitOnSyncComplete() {
        try {
            syncingLatch.await( 120L, TimeUnit.SECONDS );
        } catch( InterruptedException e ) {
        	// Interrupted in a sync, can happen when the sync is canceled.
        	LOG.e("Interrupted waiting for locker sync. Probably due to sync being canceled.", e);
        }
	}
	
	
	/**
	 * This will be called on a sync cancel event, the implementation must return asap.
	 */
	@Override
	public void onSyncCanceled() {
		// Notify the registered SyncCanceledReceiver through a secure broadcast.
		Intent intent = new Intent();
		// isSyncCanceled changes only if syncStarted has registered a SyncCanceledReceiver for
		// this action.
		intent.setAction( "com.amazon.mas.client.locker.service.lockersync.REGISTER_SYNC_CANCELED" );
        secureBroadcastManager.sendBroadcast( intent );
        
	     LOG.i( "Sending sync canceled." );
	}
	
	/**
	 * {@link BroadcastReceiver} to listen to LockerSyncComplete signals.
	 */
	class LockerSyncBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A broadcast whose syncId differs from the current run's is ignored. COMPLETE and
			// FAILED release the wait alike.
			if (currentSyncIntent.getStringExtra("syncId").equals(intent.getStringExtra("syncId")))
			{
				setSyncComplete();
			}
		}
	}
	
	
	/**
	 * Sets the flag read by isSyncCanceled when the cancel broadcast arrives.
	 */
	static class SyncCanceledReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setSyncCanceled( true );
		}
	}
	 
	/**
	 * Clears the cancel flag and registers the cancel receiver. Nothing happens when the adapter
	 * is disabled. Pair it with syncComplete, which checks the same condition before
	 * unregistering.
	 */
	public static void syncStarted( Context context, SecureBroadcastManager secureBroadcastManager ) {
		if ( LockerSyncAdapter.areSyncAdaptersEnabled(context) ) {
			setSyncCanceled( false );
	        
	        // Listen for the cancel broadcast sent from onSyncCanceled() so isSyncCanceled() reports it.
	        syncCanceledReceiver = new SyncCanceledReceiver();
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction( "com.amazon.mas.client.locker.service.lockersync.REGISTER_SYNC_CANCELED" );
	        secureBroadcastManager.registerReceiver( syncCanceledReceiver, intentFilter );
		}
	}

	
	/**
	 * Unregisters the receiver from syncStarted. The cancel flag keeps its last value until the
	 * next syncStarted.
	 */
	public static void syncComplete( Context context, SecureBroadcastManager secureBroadcastManager ) {
		if ( LockerSyncAdapter.areSyncAdaptersEnabled(context) ){
			secureBroadcastManager.unregisterReceiver( syncCanceledReceiver );
	        syncCanceledReceiver = null;
		}

	}
	
	/**
	 * Writers are serialized here. Readers use the volatile field without locking.
	 */
	private synchronized static void setSyncCanceled( boolean value ) {
		isSyncCanceled = value;
	}
	
	public static boolean isSyncCanceled() {
		return isSyncCanceled;
	}
	
	
	
	/**
	 * The service which allows the sync adapter framework to access the sync adapter.
	 */
	public static final class LockerSyncAdapterService
	extends AbstractSyncService<LockerSyncAdapter>  {
		// Just use the generic implementation
	}
	
	
	/**
	 * Check whether {@link LockerSyncAdapter} is enabled.
	 *
	 * @param ctx An application context.
	 * @return Returns {@code true} if the {@link LockerSyncAdapter} is enabled.
	 */
	public static boolean areSyncAdaptersEnabled( Context ctx ) {
        return SyncEnabledChecker.isSyncEnabledByService( ctx, LockerSyncAdapterService.class.getName() );
	}

	
	/**
	 * Schedule a run of the Sync Adapter. Note that for periodic syncs, use {@link #schedulePeriodicSync(Context, Intent, long)} instead.
	 * 
	 * @param context
	 * @param intentForService An intent which will be sent to
	 *            {@link LockerSyncService} once this sync is run.
	 * @param expedited If {@code true} then the sync adapter system will attempt to bypass the sync queue and run this as soon as possible.
	 * If {@code false} then the sync will not be expedited, but still may be run soon.
	 * @param extras Optional extras for the sync request; a new bundle is used when {@code null}. See {@link ContentResolver#requestSync(Account, String, Bundle)}.
	 */
	public static void requestSync( Context context, Intent intentForService, boolean expedited, Bundle extras ) {
		// A caller-supplied bundle is changed in place, not copied.
		Bundle settingsBundle;
		if ( extras != null ) {
			settingsBundle = extras;
		} else {
			settingsBundle = new Bundle();
		}
		// A manual request is run by the framework even when automatic sync is off for the
		// account.
		settingsBundle.putBoolean( ContentResolver.SYNC_EXTRAS_MANUAL, true );
		if ( expedited ) {
			settingsBundle.putBoolean( ContentResolver.SYNC_EXTRAS_EXPEDITED, true );
		}
		String intentURI = SerializationUtils.serializeIntentToURI( intentForService );
		// onPerformSync reads this key back and deserializes it.
		settingsBundle.putString( "syncIntent", intentURI );
		
		
		Account currentAccount = DummyAndroidAccountAccessor.getAccount( context, "amazon.account");
        ContentResolver.requestSync( currentAccount, "com.amazon.mas.client.lockersync.sync", settingsBundle );
	}


    /**
     * Schedule periodic runs of the Sync Adapter. Calling this method again with a different intent for the same action replaces the previous periodic sync.
     * 
     * @param intentForService An intent which will be sent to
     *            {@link LockerSyncService} after this many seconds have elapsed.
     * @param syncPeriodSeconds the number of seconds between each periodic sync.
     */
    public static void schedulePeriodicSync( Context context, Intent intentForService, long syncPeriodSeconds ) {
        Bundle extras = new Bundle( );
        String intentURI = SerializationUtils.serializeIntentToURI( intentForService );
        extras.putString( "syncIntent", intentURI );

        // Stored in every periodic sync's extras so that syncs added by another package version
        // can be found and removed below.
        String appstorePackageNameAndVersion = PackageManagerUtils.getOurPackageNameAndVersionCode(context);
        if (appstorePackageNameAndVersion == null) {
            throw new NullPointerException("Should never happen - PackageManagerUtils.getOurPackageNameAndVersionCode() returned null.");
        }

        // Existing periodic syncs are matched by action, so a null action is rejected before
        // anything is changed.
        String newAction = intentForService.getAction();
        if (newAction == null) {
            throw new NullPointerException("Periodic sync intents should never have a null action.");
        }

        extras.putString( "packagePlusVersion", appstorePackageNameAndVersion );

        final Account currentAccount = DummyAndroidAccountAccessor.getAccount(context, "amazon.account");
        // Periodic syncs run only while automatic sync is enabled for this account and authority.
        ContentResolver.setSyncAutomatically(currentAccount, "com.amazon.mas.client.lockersync.sync", true);

        // Remove periodic syncs from previous versions of the Appstore, and those which run the service with the same action but a different intent.
        List<PeriodicSync> periodicSyncs = ContentResolver.getPeriodicSyncs( currentAccount, "com.amazon.mas.client.lockersync.sync" ); 
        // A periodic sync is removed if its package+version differs or is missing, if its intent
        // URI does not deserialize, or if it has the same action but a different URI. A sync with
        // the same action and the same URI is kept, and addPeriodicSync with equal extras then
        // updates its period instead of adding a second one.
        for (PeriodicSync sync : periodicSyncs) {
            // Always remove syncs with an old package+version
            String existingAppstorePackageNameAndVersion = sync.extras.getString( "packagePlusVersion" );
            // A missing key gives null, which never equals the current value, so such syncs are
            // removed.
            if ( ! appstorePackageNameAndVersion.equals( existingAppstorePackageNameAndVersion) ) {
                LOG.i("Removing periodic sync from previous Appstore version: " + existingAppstorePackageNameAndVersion);
                ContentResolver.removePeriodicSync( currentAccount, "com.amazon.mas.client.lockersync.sync", sync.extras );
                continue;
            }

            String existingIntentURI = sync.extras.getString("syncIntent");
            final Intent existingSyncIntent;
            try {
                existingSyncIntent = SerializationUtils.deserializeIntentFromURI(existingIntentURI);
            } catch (URISyntaxException e) {
                LOG.e("Could not deserialize existing periodic locker sync intent.", e);
                ContentResolver.removePeriodicSync( currentAccount, "com.amazon.mas.client.lockersync.sync", sync.extras );
                continue;
            }
            String existingAction = existingSyncIntent.getAction();
            if (newAction.equals(existingAction)) {
                // same action. If the intent is different, remove the existing periodic sync.
                if (!existingIntentURI.equals(intentURI)) {
                    ContentResolver.removePeriodicSync( currentAccount, "com.amazon.mas.client.lockersync.sync", sync.extras );
                    continue;
                }
            }
        }

        ContentResolver.addPeriodicSync( currentAccount, "com.amazon.mas.client.lockersync.sync", extras, syncPeriodSeconds ); 
    }

}
