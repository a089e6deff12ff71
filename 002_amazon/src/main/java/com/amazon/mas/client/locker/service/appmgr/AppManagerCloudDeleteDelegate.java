/*
 * Reacts to intents announcing that a cloud delete or undelete of an ASIN has finished, by
 * rewriting the matching row in the locker's entitlements table. handleIntent gets the current
 * customer id from the injected AccountSummaryProvider and maps the action to a target state:
 * delete becomes ARCHIVED and undelete becomes AVAILABLE. It then calls updateEntitlementState,
 * which updates through the ContentResolver and throws FatalDelegateException unless exactly one
 * row changed.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.util.SaltedStringHash;

import javax.inject.Inject;

/**
 * A component in the service layer that handles cloud delete intents.
 */

public class AppManagerCloudDeleteDelegate implements IntentHandlerDelegate {
    
    private static final Logger LOG = Logger.getLogger(AppManagerCloudDeleteDelegate.class);
    
    private final AccountSummaryProvider accountProvider;
    
    @Inject
    public AppManagerCloudDeleteDelegate(AccountSummaryProvider accountProvider) {
        this.accountProvider = accountProvider;
    }
    
    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        final String action = intent.getAction();
        // The account lookup and its null checks run before the action is inspected, so they apply
        // to unknown actions as well.
        final AccountSummary accountSummary = accountProvider.getAccountSummary();
        Assert.notNull("accountSummary", accountSummary);
        final String ecid = accountSummary.getAmznCustomerId();
        Assert.notNull("ecid", ecid);
        
        if ("com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete".equals(action)) {
            LOG.v("Handle cloud delete successful intent.");
            updateEntitlementState("ARCHIVED", ecid, context, intent);
        } else if ("com.amazon.mas.client.pdiservice.PdiService.undeleteAsinComplete".equals(action)) {
            LOG.v("Handle cloud undelete successful intent.");
            updateEntitlementState("AVAILABLE", ecid, context, intent);
        } else {
            // An unknown action is only logged, so handleIntent returns normally without touching
            // the table.
            LOG.e("unknown action '" + action + "' encountered");
        }
        
    }
    
    /**
     * update entitlements when we receive PDIService intent
     */
    void updateEntitlementState(String newState, String ecid, Context context, Intent originalIntent) throws FatalDelegateException {
        // The ASIN comes from the PurchaseRequest.EXTRA_ASIN extra of the triggering intent and
        // must not be empty.
        final String asin = originalIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        Assert.notEmpty("asin", asin);
        
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);
        // Rows are matched on both ASIN and customer id, so the same ASIN under another account is
        // left unchanged.
        String updateSelection = LockerContract.Entitlements.ASIN + " = ? AND " + LockerContract.Entitlements.ECID + " = ?";
        String[] updateArgs = {asin, ecid};
        
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Entitlements.STATE.toString(), newState);
        // Writes back the same ecid the row was matched on, so the column's value stays the same.
        cv.put(LockerContract.Entitlements.ECID.toString(), ecid);
        // TODO replace hard coded column name 
        cv.put("locker.appUpdateCause", originalIntent.getAction());
        int updateCount = cr.update(LockerContract.Entitlements.getContentUri(context), cv, updateSelection, updateArgs);
        
        // Zero rows (no entitlement for this ASIN and customer) and two or more rows both count as
        // failure.
        if ( updateCount != 1) {
            LOG.v("Could not update entitlement state for asin ='" + asin + "' and ecid ='" + ecid + "'");
            final SaltedStringHash saltedHash = new SaltedStringHash();
            // The exception message carries the values from SaltedStringHash.getSaltedId for asin
            // and ecid, while the verbose log line above uses the raw values.
            throw new FatalDelegateException("Could not update entitlement state for asin ='" +
                                                saltedHash.getSaltedId(asin)+ "' and ecid ='" + saltedHash.getSaltedId(ecid) + "'");
        } else {
            LOG.v("Entitlement state updated to '" + newState + "' for asin='" + asin + "' and ecid ='" + ecid + "'");
        }
    }
    
}
