package com.amazon.mas.client.iap.datastore;

import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionPage;
import com.amazon.mas.client.iap.transaction.TransactionStoreException;

import java.util.List;

/**
 * Interface for the table that stores data about
 * IAP related events.
 */
public interface IAPTransactionsTable {


    /**
     * Returns the IAP PURCHASE TransactionEvent associated with requestId and customerId
     * @param requestId Request for which the PURCHASE TransactionEvent is requested
     * @param customerId CustomerId associated with this TerminalTransaction
     * @return TransactionEvent for this requestId if it exists in storage
     */
    TransactionEvent getEvent(String customerId, String requestId);

    /**
     * @param appAsin         Asins of applications for which all transactions are requested
     * @param offset          Timestamp that was previously sent as part of TransactionPage
     * @return  TransactionPage containing all events identified by the filter parameters
     */
    TransactionPage getPurchaseUpdateEvents(String customerId, String appAsin, long offset);

    /**
     * Add a IAP {@link TransactionEvent} to the transaction storage.
     * @param event event to add.
     */
    void addEvent(TransactionEvent event, String customerId) throws TransactionStoreException;

    /**
     * Add a list of {@link TransactionEvent} to the transaction storage.
     * @param events the list of events to add.
     */
    void addEvents(List<TransactionEvent> events, String customerId) throws TransactionStoreException;

    /**
     * Clear all events of a type
     */
    void clearAllEvents(TransactionEvent.Type type) throws TransactionStoreException;

    /**
     * Clear all events related to the Customer.
     * @param customer customer whose events are cleared.
     */
    void clearEvents(String customer) throws TransactionStoreException;

    /**
     * Clears transaction events of a customer by application, type
     * @param customerId CustomerId of the TerminalEvents we want to clear
     * @param appAsin   Asin of the TerminalEvents we want to clear
     * @param requestId RequestId of the TerminalEvents we want to clear
     * @return          Number of events deleted
     */
    int clearEvents(String customerId, String appAsin, String requestId, TransactionEvent.Type type)
            throws TransactionStoreException;
}
