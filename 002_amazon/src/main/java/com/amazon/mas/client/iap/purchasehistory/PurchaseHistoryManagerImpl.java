package com.amazon.mas.client.iap.purchasehistory;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionPage;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Base64;

/**
 * The implementation to get purchase history information of a user. It also
 * syncs the user's consumables, entitlements and subscriptions.
 */
public class PurchaseHistoryManagerImpl implements PurchaseHistoryManager {
    private static final Logger LOG = IapLogger.getLogger(PurchaseHistoryManagerImpl.class);
    /**
     * Static, so the checkpoint reset in sync happens once per process, by whichever instance
     * syncs first.
     */
    private static boolean appstoreInitialStart = true; 
    /** The configuration information. */
    private final IapConfig config;
    private final EntitlementManager entitlements;
    private final SubscriptionsManager subs;
    private final ConsumableManager consumables;

    private final TransactionStore transactions;

    private final DeviceInspector deviceInspector;
    
    private final IAPDataStore dataStore;
    
    /**
     * Create the component using the dependencies specified.
     * 
     * @param config
     *            the configuration information of the IAP client
     * @param entitlements
     *            the entitlements service for entitlements
     * @param subs
     *            the subscriptions service for subscriptions
     * @param consumables
     *            the consumables service for consumables
     * @param transactions
     *            the store of purchase transactions
     * @param deviceInspector
     *            the device information
     * @param dataStore
     *            the data store holding the sync checkpoints
     */
    @Inject
    public PurchaseHistoryManagerImpl(IapConfig config, EntitlementManager entitlements,
            SubscriptionsManager subs, ConsumableManager consumables, TransactionStore transactions,
            DeviceInspector deviceInspector, IAPDataStore dataStore) {

        this.config = config;
        this.entitlements = entitlements;
        this.subs = subs;
        this.consumables = consumables;
        this.transactions = transactions;
        this.deviceInspector = deviceInspector;
        this.dataStore = dataStore;
    }

    /**
     * Sync information for a particular user.
     * 
     * @param customerId
     *            customer whose information is being synced
     * @param requestingApp
     *            calling application in which user is syncing
     * @param containerId
     *            the container that federated this API
     * @param containerVersion
     *            the version of the container
     */
    public void sync(String customerId, ProductIdentifier requestingApp, String containerId,
            String containerVersion) {

    	if (appstoreInitialStart){
    		appstoreInitialStart = false;
    	    //On the first sync since the client started, set the checkpoints of
    	    //consumables, entitlements and subscriptions to 1; done only once while the client is running
    	    dataStore.updateCheckPointByType("consumable", 1);
    	    dataStore.updateCheckPointByType("entitlement", 1);
    	    dataStore.updateCheckPointByType("subscriptions", 1);
    	}
    	
    	long waitIntervalMsForConsumables;
        long waitIntervalMsForEntitlements;
        long waitIntervalMsForSubscriptions;
        
        // The bypass list takes precedence over the push check. A listed asin syncs all three
        // types with a zero wait.
        if (isWaitIntervalBypassed(requestingApp.getAsin())) 
        {
            waitIntervalMsForConsumables = 0; 
            waitIntervalMsForEntitlements = 0;
            waitIntervalMsForSubscriptions = 0;
        } 
        else if (isPushMessagingSupported()) 
        {
            // Devices not in the non-S2DM list use the S2DM intervals. All others use the plain
            // intervals.
            waitIntervalMsForConsumables = config.syncConsumablesS2DMWaitInterval(); 
            waitIntervalMsForEntitlements = config.syncEntitlementsS2DMWaitInterval(); 
            waitIntervalMsForSubscriptions = config.syncSubscriptionsS2DMWaitInterval();
        } 
        else 
        {
            waitIntervalMsForConsumables = config.syncConsumablesWaitInterval();
            waitIntervalMsForEntitlements = config.syncEntitlementsWaitInterval();
            waitIntervalMsForSubscriptions = config.syncSubscriptionsWaitInterval();
        }
 
        // Sync order is consumables, entitlements, then subscriptions. Only consumables get the
        // full ProductIdentifier; the other two get just the asin.
        consumables.sync(customerId, requestingApp, containerId, containerVersion,
                waitIntervalMsForConsumables);

        entitlements.syncEntitlements(customerId, requestingApp.getAsin(), containerId,
                containerVersion, waitIntervalMsForEntitlements);

        subs.sync(customerId, requestingApp.getAsin(), containerId, containerVersion,
                waitIntervalMsForSubscriptions);
    }

    /**
     * Determine if the wait interval is bypassed for an app.
     * 
     * @param appAsin
     *            the app's asin
     * @return true if the it is, false otherwise
     */
    private boolean isWaitIntervalBypassed(String appAsin) {
        List<String> appAsins = config.getAppAsinsThatBypassWaitInterval();
        // contains compares with equals, so only an exact asin match bypasses the wait.
        return appAsins.contains(appAsin);
    }

    /**
     * Helper method to determine if push messaging is supported or not.
     * 
     * @return true if it is supported, false otherwise
     */
    private boolean isPushMessagingSupported() {
        String deviceType = deviceInspector.getDeviceType();
        List<String> deviceTypes = config.getDeviceTypesThatDoNotSupportS2DM();
        // A device type missing from the list counts as supporting push. An empty list means every
        // device does.
        return !deviceTypes.contains(deviceType);
    }

    /**
     * Get purchase history.
     * 
     * @param customerId
     *            customer whose history is being retrieved
     * @param requestingAppId
     *            the id of the requesting app
     * @param requestingAppDN
     *            the device id to put into the receipts
     * @param offset
     *            the offset to use for the collection
     * @return the matching purchase history
     */
    public PurchaseHistory getPurchaseHistory(String customerId, ProductIdentifier requestingAppId,
            String requestingAppDN, String offset) {

        // The offset is Base64 text holding a decimal number. "MTA=" decodes to "10" and gives 10,
        // and "LTU=" decodes to "-5" and is clamped to 0. BEGINNING_OFFSET decodes to "0".
        long actualOffset = 0;
        try {
            String offsetString = new String(Base64.decodeBase64(offset.getBytes()));
            if (offsetString != null) {
                actualOffset = Long.valueOf(offsetString);
                if (actualOffset < 0) {
                    actualOffset = 0;
                }
            }
        } catch (Exception e) {
            LOG.e("Error while decoding offset " + offset, e);
        }

        List<Receipt> receipts = new ArrayList<Receipt>();

        TransactionPage page = transactions.getPurchaseUpdateEvents(customerId, requestingAppId.getAsin(),
                actualOffset);

        // With no events the page yields no receipts, but the offset and hasMore still come from
        // the page.
        if (page.getEvents() != null) {
            for (TransactionEvent transactionEvent : page.getEvents()) {

                Receipt.Builder receipt = new Receipt.Builder();

                receipt.setDeviceId(requestingAppDN);
                receipt.setReceiptId(transactionEvent.getReceiptId());
                receipt.setItemType(getItemType(transactionEvent.getType()));
                // Every history receipt carries the event asin with "0" as the second identifier
                // value, and the status SUCCESSFUL.
                receipt.setItemId(new ProductIdentifier(transactionEvent.getAsin(), "0"));
                receipt.setOrderStatus("SUCCESSFUL");
                receipt.setSignature(transactionEvent.getSignature());
                receipt.setSku(transactionEvent.getSku());
                receipt.setToken(transactionEvent.getVerificationToken());
                receipt.setPurchaseDate(transactionEvent.getStartDate());
                receipt.setCancelDate(transactionEvent.getStopDate());

                receipts.add(receipt.create());
            }
        }

        // The page offset is Base64-encoded again, so callers can pass it back unchanged. For
        // example, "10" becomes "MTA=".
        String newOffset = new String(Base64.encodeBase64(page.getOffset().getBytes()));

        return new PurchaseHistory(receipts, newOffset, page.hasMore());
    }

    /**
     * Clear checkpoint time for a particular customer.
     * 
     * @param customerId
     *            the customer whose syncing checkpoints are being cleared
     * @param requestingAppId
     *            the id of the requesting app
     */
    @Override
    public void clearCheckpointTime(String customerId, ProductIdentifier requestingAppId) {
        // Checkpoints are cleared per asin for all three item types, not only one.
        consumables.clearCheckpointTime(customerId, requestingAppId.getAsin());
        entitlements.clearCheckpointTime(customerId, requestingAppId.getAsin());
        subs.clearCheckpointTime(customerId, requestingAppId.getAsin());
    }

    /**
     * Get the receipts for any consumables that have not been fulfilled yet.
     * 
     * @param customerId
     *            customer whose history is being retrieved
     * @param requestingAppId
     *            the id of the requesting app
     * @param requestingAppDN
     *            the device id to put into the receipts
     * @return the list of receipts
     */
    @Override
    public List<Receipt> getUnfulfilledReceipts(String customerId, ProductIdentifier requestingAppId,
            String requestingAppDN) {

        List<ConsumablePurchase> purchases = consumables.getUnfulfilledConsumables(customerId, requestingAppId);

        List<Receipt> receipts = new ArrayList<Receipt>();

        // Unlike history receipts, these receipts keep the stored product id and request id, and
        // their type is always Consumable.
        for (ConsumablePurchase consumablePurchase : purchases) {

            Receipt.Builder receipt = new Receipt.Builder();
            receipt.setDeviceId(requestingAppDN);
            receipt.setReceiptId(consumablePurchase.getReceiptId());
            // For consumables, the type is fixed
            receipt.setItemType(IAPItemType.Consumable);
            receipt.setItemId(consumablePurchase.getProductId());
            receipt.setOrderStatus("SUCCESSFUL");
            receipt.setSku(consumablePurchase.getSku());
            receipt.setToken(consumablePurchase.getPurchaseToken());
            receipt.setPurchaseDate(consumablePurchase.getPurchaseDate());
            receipt.setCancelDate(consumablePurchase.getCancelDate());
            receipt.setSignature(consumablePurchase.getSignature());
            receipt.setRequestId(consumablePurchase.getRequestId());

            receipts.add(receipt.create());
        }

        return receipts;

    }

    /**
     * Map a {@link TransactionEvent.Type} to its corresponding
     * {@link IAPItemType}.
     *
     * @param type
     *            the event type to get the item type of
     * @return the item type
     */
    private static IAPItemType getItemType(final TransactionEvent.Type type) {
        final IAPItemType itemType;

        // Any type without a case here, including types added later, maps to Unknown.
        switch (type) {
        case CONSUMABLE:
            itemType = IAPItemType.Consumable;
            break;
        case NONCONSUMABLE:
            itemType = IAPItemType.NonConsumable;
            break;
        case SUBSCRIPTION:
            itemType = IAPItemType.Subscription;
            break;
        default:
            // if it doesn't match anything, then it is unknown
            itemType = IAPItemType.Unknown;
            break;
        }

        return itemType;
    }

}
