/*
 * Runnable built from an intent that resets stored purchase state for one customer and one app.
 * For every listed item type it optionally wipes the stored records, then clears the checkpoint
 * time. The constructor injects its managers, reads the customer id from the account summary, and
 * reads the asin, flag and item types from intent extras. It validates them before run can start.
 * run uses the item-type set built there for both passes, clearing data before checkpoints.
 */
package com.amazon.mas.client.iap.service;

import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.assertion.Assert;
import com.amazon.assertion.AssertionException;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class ClearCheckpointDelegate implements Runnable {

    private static final Logger LOG = IapLogger.getLogger(ClearCheckpointDelegate.class);
    private final String customerId;
    private final String appAsin;
    /**
     * When true, run deletes stored entitlements, subscriptions or consumables before clearing
     * checkpoints; if the extra is absent it defaults to false, so only checkpoints are cleared.
     */
    private final boolean clearFlag;
    /**
     * Built once by setItemTypes; being a HashSet, a type listed twice is handled once and the
     * order of the passes over types is unspecified.
     */
    private Set<IAPItemType> itemTypesSet;

    @Inject
    EntitlementManager entitlementManager;
    @Inject
    ConsumableManager consumableManager;
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    SubscriptionsManager  subscriptionManager;

    public ClearCheckpointDelegate(Intent intent) {
        // Injection must come first, because the next step reads accountSummaryProvider.
        DaggerAndroid.inject(this);
        // Get customer id.
        AccountSummary  accountSummary  = accountSummaryProvider.getAccountSummary();
        customerId = accountSummary.getAmznCustomerId();
        appAsin = intent.getStringExtra("com.amazon.mas.client.iap.service.appAsin");
        clearFlag = intent.getBooleanExtra("com.amazon.mas.client.iap.service.clearFlag", false);
        ArrayList<String> itemTypeList = intent.getStringArrayListExtra("com.amazon.mas.client.iap.service.itemTypes");
        try {
            // An empty customer id or asin aborts construction here, so run never sees them.
            Assert.notEmpty("Customer Id cannot be null or empty", customerId);
            Assert.notEmpty("Asin cannot be null or empty", appAsin);
            setItemTypes(itemTypeList);
        } catch (final AssertionException e) {
            LOG.e(e.getMessage());
            // Assertion failures, from these checks or from an item type mapping to Unknown,
            // become an InvalidParameterException with no message or cause; the detail appears
            // only in the log.
            throw new InvalidParameterException();
        } catch (final Exception e) {
            LOG.e(e.getMessage());
            // Any other failure, such as a missing item-types extra making setItemTypes call
            // size() on null, is wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void run() {
        if (clearFlag) {
            clearData();
        }
        // Checkpoints are cleared whether or not clearFlag is set, and always after any data
        // clearing.
        clearCheckpoint();
    }

    private void clearData() {
        for (IAPItemType itemType : itemTypesSet) {
            switch(itemType) {
                case NonConsumable:
                    entitlementManager.clearEntitlements();
                    break;

                case Subscription:
                    subscriptionManager.clearSubscriptions();
                    break;

                case Consumable:
                    consumableManager.clearConsumables();
                    break;

                // Unknown cannot reach here because setItemTypes rejects it; any value without a
                // case is skipped.
                default:
                    break;
            }
        }
    }

    private void clearCheckpoint() {
        for (IAPItemType itemType : itemTypesSet) {
            switch (itemType) {
                case NonConsumable:
                    // Each manager clears the checkpoint for this customer and app only, whereas
                    // clearData calls the managers' clear methods with no arguments.
                    entitlementManager.clearCheckpointTime(customerId, appAsin);
                    break;

                case Subscription:
                    subscriptionManager.clearCheckpointTime(customerId, appAsin);
                    break;

                case Consumable:
                    consumableManager.clearCheckpointTime(customerId, appAsin);
                    break;

                default:
                    break;
            }
        }
    }

    private void setItemTypes(ArrayList<String> itemTypeList) {
        itemTypesSet = new HashSet<IAPItemType>();
        IAPItemType itemType;
        // An empty list yields an empty set, so run then clears nothing.
        int size = itemTypeList.size();

        for (int i = 0; i < size; i++) {
            itemType = IAPItemType.toEnum(itemTypeList.get(i));
            // Example: with a two-element list whose second string maps to Unknown, the first type
            // is added, then this throws, and the constructor reports it as
            // InvalidParameterException, discarding the delegate.
            if (itemType == IAPItemType.Unknown) {
                throw new AssertionException("Invalid itemType");
            }
            itemTypesSet.add(itemType);
        }
    }
}
