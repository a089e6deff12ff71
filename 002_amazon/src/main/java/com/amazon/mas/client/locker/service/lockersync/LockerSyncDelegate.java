/*
 * Runs one locker sync pass for an incoming intent and reports its outcome. handleIntent records
 * start metrics, then asks the syncer factory for a syncer and a request that match the configured
 * sync method. It then syncs either every logged-in account or the single customer named in the
 * intent, depending on whether the action is in the service's all-accounts set. The syncer does
 * the per-customer work, while the request accumulates the byte count used for logs and metrics.
 * Whatever the outcome, the syncer is finished and completion is signalled before a result
 * broadcast carrying success, error and retry intervals is sent.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncerUtils;
import com.amazon.mas.client.metrics.records.SizeRecord;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Delegate to perform the locker sync function from the LockerSyncService.
 */
public class LockerSyncDelegate implements IntentHandlerDelegate {
    
    private static final Logger LOG = Logger.getLogger(LockerSyncDelegate.class);
    
    private final SecureBroadcastManager secureBroadcastManager;
    private final AccountSummaryProvider accountSummaryProvider;
    private final LockerSharedPreferences lockerSharedPrefs;
    private final LockerSyncConfig config;
    private final LockerSyncerFactory lockerSyncerFactory;
    /**
     * Metric records for sync start, completion, failure and byte size all go through this logger.
     */
    private final RecordLogger recordLogger = new RecordLogger(new DeviceContext());
    
    @Inject
    public LockerSyncDelegate(
            AccountSummaryProvider accountSummaryProvider,
            SecureBroadcastManager secureBroadcastManager,
            LockerSharedPreferences lockerSharedPrefs,
            LockerSyncConfig config,
            LockerSyncerFactory lockerSyncerFactory) {
        this.secureBroadcastManager = secureBroadcastManager;
        this.accountSummaryProvider = accountSummaryProvider;
        this.lockerSharedPrefs = lockerSharedPrefs;
        this.config = config;
        this.lockerSyncerFactory = lockerSyncerFactory;
    }
    
    @Override
    public void handleIntent(final Context context,
            final Intent intent)
            throws FatalDelegateException {
        
        final String action = intent.getAction();
        LOG.i("Received a digital locker sync intent" + action);
        // Declared outside the try so the finally block and the result broadcast can use them;
        // either may still be null there if creation failed.
        LockerSyncRequest request = null;
        final String syncMethod = this.config.getSyncMethod();
        LockerSyncer syncer = null;
        
        // throwable keeps a caught exception for the result broadcast; lockerSyncSuccess stays
        // false on any caught exception.
        Throwable throwable = null;
        boolean lockerSyncSuccess = false;
        try {
            recordLogger.record(new Record("Appstore.Recorder.Metrics.Event.Locker.Load.Initiated"));
            LockerSyncAdapter.syncStarted(context, secureBroadcastManager);
            
            syncer = this.lockerSyncerFactory.createSyncer(intent, syncMethod);
            Assert.notNull("syncer", syncer);
            // The start timestamp is set before the request is created and before any per-customer
            // sync runs.
            syncer.setSyncStartTimestampMillis(System.currentTimeMillis());
            
            request = this.lockerSyncerFactory.createRequestFromIntent(intent, syncMethod);
            Assert.notNull("request", request);
            
            // Sent only after both syncer and request exist, so a factory failure sends no started
            // broadcast even though syncStarted has already run.
            LockerBroadcaster.notifyActionWithOriginalIntent(this.secureBroadcastManager, "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_STARTED", 
                    intent);

            // Actions in the service's all-accounts set sync every account on the device; any
            // other action is treated as a single-account sync that needs a customer ID extra.
            if (LockerSyncService.LOCKER_SYNC_ALL_ACCOUNTS_ACTION_SET.contains(action)) {
                lockerSyncSuccess = performDigitalLockerSyncForAllAccounts(context, request, intent, syncer);
            }
            else {
                lockerSyncSuccess = performSecondaryAccountDigitalLockerSync(context, request, intent, syncer);
            }
            if (lockerSyncSuccess) {
                LOG.i("Locker sync completed successfully - totalBytes sent / received = " + request.getTotalBytes());
                LOG.d("Updating SHARED_PREF_LONG_LATEST_SYNC_SUCCEEDED");
                // The success time is written only on success, so a failed run leaves the previous
                // value in place.
                this.lockerSharedPrefs.putLong("LockerSyncDecisionDelegate.latestSyncSucceeded", System.currentTimeMillis());
                recordLogger.record(new Record("Appstore.Recorder.Metrics.Event.Locker.Load.Completed"));
            }
            else {
                LOG.i("Locker sync failed - totalBytes sent / received = " + request.getTotalBytes());
                recordLogger.record(new Record("Appstore.Recorder.Metrics.Event.Locker.Load.Failure"));
            }
            
            // The byte total is recorded for both outcomes, using whatever running total the
            // request holds after syncing.
            recordLogger.record(new SizeRecord("Appstore.Metrics.Locker.Sync.Bytes", request.getTotalBytes()));
        }
        catch (RemoteException e) {
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.Locker.Load.Failure", "Appstore.Recorder.Metrics.Event.Locker.Load.Failure").with("exception", e.toString()).create());
            LOG.e("Failed to handle locker sync request", e);
            throwable = e;
        }
        catch (OperationApplicationException e) {
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.Locker.Load.Failure", "Appstore.Recorder.Metrics.Event.Locker.Load.Failure").with("exception", e.toString()).create());
            LOG.e("Failed to handle locker sync request", e);
            throwable = e;
        }
        catch (JSONException e) {
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.Locker.Load.Failure", "Appstore.Recorder.Metrics.Event.Locker.Load.Failure").with("exception", e.toString()).create());
            LOG.e("Failed to handle locker sync request", e);
            throwable = e;
        }
        catch (MasDsException e) {
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.Locker.Load.Failure", "Appstore.Recorder.Metrics.Event.Locker.Load.Failure").with("exception", e.toString()).create());
            LOG.e("Failed to handle locker sync request", e);
            throwable = e;
        }
        catch (IllegalStateException e) {
            // Also covers the account-not-ready case thrown by the all-accounts path.
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.Locker.Load.Failure", "Appstore.Recorder.Metrics.Event.Locker.Load.Failure").with("exception", e.toString()).create());
            LOG.e("Failed to handle locker sync request", e);
            throwable = e;
        }
        catch (UnsupportedOperationException e) {
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.Locker.Load.Failure", "Appstore.Recorder.Metrics.Event.Locker.Load.Failure").with("exception", e.toString()).create());
            LOG.e("Failed to handle locker sync request", e);
            throwable = e;
        }
        finally {
            // onFinish runs even when the sync failed, but is skipped if the syncer was never
            // created; it may receive a null request.
            if (syncer != null) {
                syncer.onFinish(context, intent, request);
            }
            // Paired with syncStarted so that completion is signalled even when an exception
            // escapes.
            LockerSyncAdapter.syncComplete(context, secureBroadcastManager);
        }
        
        // Built after the finally block from the original extras and the configured retry
        // intervals, so the response receiver can decide whether to schedule a retry.
        Intent broadcastIntent = LockerSyncerUtils.createBroadcastIntent(lockerSyncSuccess, throwable, intent.getExtras(), this.config.getRetryIntervals(), request);
        this.secureBroadcastManager.sendBroadcast(broadcastIntent);
    }
    
    /**
     * Performs the digital locker sync for all the logged in accounts on the device.
     */
    private boolean performDigitalLockerSyncForAllAccounts(final Context context, final LockerSyncRequest request, final Intent originalIntent, final LockerSyncer syncer)
            throws RemoteException, OperationApplicationException, JSONException, MasDsException {
        final Context applicationContext = context.getApplicationContext();
        final ContentResolver cr = applicationContext.getContentResolver();
        Assert.notNull("cr", cr);
        // isAccountReady is asked with a null argument. A false answer becomes an
        // IllegalStateException, which handleIntent records as a failure.
        if (!this.accountSummaryProvider.isAccountReady(null)) {
            throw new IllegalStateException("Customer account is not ready!");
        }
        boolean isLockerSyncSuccessful = false;
        
        /*
         *  Snag all the ECIDs first!
         */
        final Collection<AccountSummary> accounts = this.accountSummaryProvider.getAccountSummaries();
        // Customer IDs are copied out before any sync starts, so the sync loop works on this
        // snapshot rather than on the provider's collection.
        final Collection<String> ecids = new ArrayList<String>();
        for (Iterator<AccountSummary> iterator = accounts.iterator(); iterator.hasNext();) {
            final AccountSummary accountSummary = iterator.next();
            Assert.notNull("accountSummary", accountSummary);
            String ecid = accountSummary.getAmznCustomerId();
            LOG.v("Locker sync prefetch customerID='" + ecid + "'");
            ecids.add(ecid);
        }
        LOG.i("Starting locker sync for " + accounts.size() + " customer IDs");
        for (Iterator<String> iterator = ecids.iterator(); iterator.hasNext();) {
            final String customerID = iterator.next();
            // Each call overwrites the flag, so the method returns the last customer's result. For
            // example, with two accounts where the first fails and the second succeeds, it returns
            // true. With no accounts the loop is skipped and false is returned.
            isLockerSyncSuccessful = syncer.digitalLockerSync(context, cr, originalIntent, request, customerID);
        }
        // Post-sync work runs once, after all customers, using the shared request.
        syncer.onPostSync(context, cr, request);
        return isLockerSyncSuccessful;
    }
    
    /**
     * Performs locker sync for a particular account.
     */
    private boolean performSecondaryAccountDigitalLockerSync(final Context context, final LockerSyncRequest request, final Intent originalIntent, 
            final LockerSyncer syncer) throws RemoteException, JSONException, MasDsException, OperationApplicationException {
        final Context applicationContext = context.getApplicationContext();
        final ContentResolver cr = applicationContext.getContentResolver();
        Assert.notNull("cr", cr);
        // The customer to sync comes from the lockersync.customerID extra and must be non-empty.
        String customerID = originalIntent.getStringExtra("lockersync.customerID");
        Assert.notEmpty("customerID", customerID);
        boolean isLockerSyncSuccessful = syncer.digitalLockerSync(context, cr, originalIntent, request, customerID);
        // Runs once for this single customer, mirroring the all-accounts path.
        syncer.onPostSync(context, cr, request);
        return isLockerSyncSuccessful;
    }
}
