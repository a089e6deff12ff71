/*
 * Thin facade over the transactions table of an IAPDataStore. Every method fetches
 * dataStore.getIAPTransactionsTable() on each call and forwards its arguments, returning the
 * table's result or letting its TransactionStoreException propagate. The clear methods for all
 * entitlements, all subscriptions, and per-customer subscription, entitlement and consumable
 * events differ only in the TransactionEvent.Type they pass. Entitlements are mapped to
 * NONCONSUMABLE.
 */
package com.amazon.mas.client.iap.transaction;

import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.List;

/**
 * Class for storing iap transactions. Delegates to the IAP transactions table
 * of the data store.
 *
 */
public class TransactionStore
{
    private IAPDataStore dataStore;
    
    public TransactionStore(IAPDataStore dataStore)
    {
        // The profiler scope is closed in finally, so it always ends once started, whatever
        // happens inside the try.
        ProfilerScope methodScope = Profiler.methodScopeStart(TransactionStore.class, "<init>");
        try 
        {
            this.dataStore = dataStore;
        }
        finally 
        {
            Profiler.scopeEnd(methodScope);
        }
    }
    
    public void addEvents(List<TransactionEvent> events, String contentId) throws TransactionStoreException
    {
        dataStore.getIAPTransactionsTable().addEvents(events, contentId);
    }
    
    public void addEvent(TransactionEvent event, String contentId) throws TransactionStoreException
    {
        dataStore.getIAPTransactionsTable().addEvent(event, contentId);
    }
    
    /**
     * Takes a numeric offset, whereas the returned TransactionPage carries its offset as a String.
     */
    public TransactionPage getPurchaseUpdateEvents(String customerId, String parentAsin, long offset)
    {
        return dataStore.getIAPTransactionsTable().getPurchaseUpdateEvents(customerId, parentAsin, offset);
    }

    public void clearEvents(String parentAsin) throws TransactionStoreException
    {
        dataStore.getIAPTransactionsTable().clearEvents(parentAsin);
    }

    public TransactionEvent getEvent(String customerId, String receiptId)
    {
        return dataStore.getIAPTransactionsTable().getEvent(customerId, receiptId);
    }

    /**
     * Clears every NONCONSUMABLE event, without restricting to a customer or app.
     */
    public void clearAllEntitlements() throws TransactionStoreException
    {
        dataStore.getIAPTransactionsTable().clearAllEvents(TransactionEvent.Type.NONCONSUMABLE);
    }
    
    public void clearAllSubscriptions() throws TransactionStoreException
    {
        dataStore.getIAPTransactionsTable().clearAllEvents(TransactionEvent.Type.SUBSCRIPTION);
    }

    /**
     * Passes the customer, app asin and content id through with the SUBSCRIPTION type, and returns
     * the int result of the table's clearEvents unchanged. The entitlement and consumable variants
     * below do the same with NONCONSUMABLE and CONSUMABLE.
     */
    public int clearSubscriptionEvents(String customerId, String appAsin, String contentId) throws TransactionStoreException
    {
        return dataStore.getIAPTransactionsTable().clearEvents(customerId, appAsin, contentId, TransactionEvent.Type.SUBSCRIPTION);
    }
    
    public int clearEntitlementEvents(String customerId, String appAsin, String contentId) throws TransactionStoreException
    {
    	return dataStore.getIAPTransactionsTable().clearEvents(customerId, appAsin, contentId, TransactionEvent.Type.NONCONSUMABLE);
    }
    
    public int clearConsumableEvents(String customerId, String appAsin, String contentId) throws TransactionStoreException
    {
    	return dataStore.getIAPTransactionsTable().clearEvents(customerId, appAsin, contentId, TransactionEvent.Type.CONSUMABLE);
    }
}
