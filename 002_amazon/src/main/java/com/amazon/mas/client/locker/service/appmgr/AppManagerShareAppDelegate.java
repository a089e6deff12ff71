/*
 * Handles a share-apps intent in three steps. It first checks that the intent's directed ID
 * matches the current account profile, then runs the verify-and-insert delegate once per ASIN in
 * the intent, and finally broadcasts an entitlement insert. The intent's extras are read into
 * instance fields that the later steps rely on, so each call overwrites the previous call's
 * values, and sendBroadcast must follow the customer ID lookup. The delegate is called
 * synchronously, so a FatalDelegateException from any ASIN stops the loop and skips the broadcast.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * Delegate for sharing app request.
 */
public class AppManagerShareAppDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerShareAppDelegate.class);

    private final AccountSummaryProvider accountProvider;
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    AppManagerVerifyAndInsertDelegate appManagerVerifyAndInsertDelegate;

    /**
     * Set on each handleIntent call; sendBroadcast reads this field, so it holds the ID from the
     * most recent matching call.
     */
    private String customerID;
    private String[] shareAsinArray;
    private String directedID;

    @Inject
    public AppManagerShareAppDelegate(AccountSummaryProvider accountProvider, SecureBroadcastManager secureBroadcastManager) {
        this.accountProvider = accountProvider;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        extractIntentExtras(intent);
        AccountSummary accountSummary = accountProvider.getAccountSummary();
        String currentProfileDirectedID = accountSummary.getDirectedId();
        Assert.notEmpty("currentProfileDirectedID", currentProfileDirectedID);

        LOG.d("currentProfileDirectedID: " + currentProfileDirectedID);
        LOG.d("directedID: " + directedID);
        // A mismatch returns before any sharing or broadcast, so an intent for another profile is
        // dropped after logging.
        if (!currentProfileDirectedID.equals(directedID)) {
            LOG.d("Skipping update locker for different account profile.");
            return;
        }
        customerID = accountSummary.getAmznCustomerId();
        Assert.notEmpty("customerID", customerID);
        shareApps(context, customerID, shareAsinArray, intent);

        sendBroadcast(intent);
    }

    private void extractIntentExtras(final Intent originalIntent) {
        directedID = originalIntent.getStringExtra("directedId");
        Assert.notEmpty("directedID", directedID);
        shareAsinArray = originalIntent.getStringArrayExtra("asinArray");
        Assert.notEmpty("shareAsinArray", shareAsinArray);
    }

    private void shareApps(final Context context, final String ecid, final String[] asinArray,
                           final Intent originalIntent) throws FatalDelegateException {
        // For example, an asinArray of three ASINs yields three separate intents and three
        // delegate calls, followed by one broadcast from handleIntent.
        for (String asin : asinArray) {
            Intent intent = new Intent(context, AppManagerService.class);
            intent.setAction("com.amazon.mas.client.locker.service.appmgr.VERIFY_AND_INSERT_APP");
            intent.putExtra("com.amazon.mas.client.locker.service.appmgr.ASIN", asin);
            intent.putExtra("initiatingCustomerId", ecid);
            // The original extras are copied last, so any key they share with the two values set
            // above replaces those values.
            intent.putExtras(originalIntent.getExtras());

            appManagerVerifyAndInsertDelegate.handleIntent(context, intent);
        }
    }

    private void sendBroadcast(final Intent originalIntent) {
        final Intent intent = new Intent();
        intent.setAction("com.amazon.mas.client.locker.ENTITLEMENT_INSERT");
        // Records the incoming intent's action as the update cause.
        intent.putExtra("locker.entitlementUpdateCause", originalIntent.getAction());
        intent.putExtra("initiatingCustomerId", customerID);
        intent.putExtras(originalIntent.getExtras());
        secureBroadcastManager.sendBroadcast(intent);
    }
}
