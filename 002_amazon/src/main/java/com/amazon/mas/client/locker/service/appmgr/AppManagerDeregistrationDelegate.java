/*
 * Cleans up locker data after an account is deregistered. handleIntent reads whether the
 * deregistered account was the primary one. For the primary account it clears all locker
 * preferences, deletes through the locker base URI and cancels three periodic sync jobs. For any
 * other account it deletes only that customer's entitlement rows, keyed by the customer id from
 * the account summary carried in the intent, and throws FatalDelegateException if none were
 * removed.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AccountSummaryBuilder;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncerUtils;

import javax.inject.Inject;

public class AppManagerDeregistrationDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerDeregistrationDelegate.class);

    /**
     * Used only on the primary-account path, by clearAll and by building the sync intents to
     * cancel.
     */
    private LockerSharedPreferences lockerSharedPrefs;
    private LockerPolicyProvider lockerPolicyProvider;

    @Inject
    public AppManagerDeregistrationDelegate(
            final LockerSharedPreferences lockerSharedPrefs,
            final LockerPolicyProvider lockerPolicyProvider) {

        this.lockerSharedPrefs = lockerSharedPrefs;
        this.lockerPolicyProvider = lockerPolicyProvider;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {

        // A missing extra defaults to false, so such an intent takes the secondary-account path
        // and must carry the account summary extra.
        final boolean isPrimaryAccount = intent.getBooleanExtra(
                "com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_IS_PRIMARY", false);

        final ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);

        // Locker data is wiped first, and the scheduled sync work is cancelled afterwards.
        if (isPrimaryAccount) {
            handleDeregisteredPrimaryCustomer(context, cr);
            cancelPendingIntentAndAlarm(context);
        } else {

            // The cast assumes the parcelable extra is an AccountSummaryImpl; any other type
            // throws ClassCastException before the null check runs.
            final AccountSummaryBuilder.AccountSummaryImpl accountSummary =
                    (AccountSummaryBuilder.AccountSummaryImpl) intent
                            .getParcelableExtra("com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_SUMMARY");
            Assert.notNull("accountSummary", accountSummary);

            removeEntitlementsForCustomer(context, cr, accountSummary.getAmznCustomerId());
        }

    }

    /**
     * resets all preferences and tables for the locker application.
     *
     * @param context
     *            the context
     * @param cr
     *            the cr
     */
    private void handleDeregisteredPrimaryCustomer(final Context context, final ContentResolver cr) {
        // Clear locker settings.
        lockerSharedPrefs.clearAll();

        LOG.v("Deleting all tables in locker.db.");
        // Deletes through the base URI with a null selection, and unlike the per-customer path,
        // the returned count is not checked.
        cr.delete(LockerContract.getBaseContentUri(context), null, null);
    }

    private void removeEntitlementsForCustomer(final Context context, final ContentResolver cr,
            final String customerID) throws FatalDelegateException {
        // The selection matches rows only on the ECID column, so every entitlement of that
        // customer is removed, whatever its state or ASIN.
        final String deleteSelection = LockerContract.Entitlements.ECID + " = ? ";
        final String[] deleteArgs = {
                customerID
        };
        final int deleteCount = cr.delete(LockerContract.Entitlements.getContentUri(context),
                deleteSelection, deleteArgs);

        // Zero deleted rows is treated as failure, so a secondary account with no entitlements
        // makes handleIntent throw.
        if (deleteCount < 1) {
            throw new FatalDelegateException("Could not remove entitlements for customerID='"
                    + customerID + "'");
        } else {
            LOG.v("Removed " + deleteCount + " entitlements for customerID='" + customerID + "'");
        }

    }

    /**
     * Cancels the periodic locker sync work and the alarms associated with it. This is done only for the
     * primary deregistration scenario.
     *
     * @param context
     *            the context
     */
    private void cancelPendingIntentAndAlarm(final Context context) {
        LOG.i("Canceling all locker sync periodic alarms and pending intents.");

        // Each of the three periodic jobs (locker sync, metadata sync for installed ASINs,
        // metadata sync for uninstalled ASINs) is cancelled in the same way. The code builds that
        // job's intent with LockerSyncerUtils.createPeriodicSyncIntent for its action and passes
        // the intent to SchedulePeriodicWork.cancelWork.
        final Intent pendingIntentForLockerSync = LockerSyncerUtils.createPeriodicSyncIntent(context, lockerPolicyProvider,
                "com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC");
        SchedulePeriodicWork.cancelWork(context, pendingIntentForLockerSync);

        final Intent pendingIntentForInstalledAsinsMetadataSync = LockerSyncerUtils.createPeriodicSyncIntent(context, lockerPolicyProvider,
                "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_INSTALLED_ASINS");
        SchedulePeriodicWork.cancelWork(context, pendingIntentForInstalledAsinsMetadataSync);

        final Intent pendingIntentForUninstalledAsinsMetadataSync = LockerSyncerUtils.createPeriodicSyncIntent(context, lockerPolicyProvider,
                "com.amazon.mas.client.locker.service.lockersync.PERIODIC_METADATA_SYNC_FOR_UNINSTALLED_ASINS");
        SchedulePeriodicWork.cancelWork(context, pendingIntentForUninstalledAsinsMetadataSync);

    }

}
