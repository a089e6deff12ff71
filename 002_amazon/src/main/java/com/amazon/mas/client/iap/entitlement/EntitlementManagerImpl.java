/*
 * Checked exception for entitlement failures, optionally wrapping the underlying cause.
 */
package com.amazon.mas.client.iap.entitlement;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetEntitlementsRequest;
import com.amazon.iap.response.GetEntitlementsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.catalog.CatalogRequestException;
import com.amazon.mas.client.iap.datastore.IAPCheckpoint;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.transaction.TransactionStoreException;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Entitlement;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds no sync state of its own: the results live in the transaction store, and the data store's
 * "entitlement" checkpoint time decides when the next sync runs.
 */
public class EntitlementManagerImpl implements EntitlementManager {
    private static final Logger LOG = IapLogger.getLogger(EntitlementManagerImpl.class);
    
    private final IAPDataStore dataStore;
    private final TransactionStore transactions;
    private final IAP service;
    private final CatalogManager catalog;
    
    public EntitlementManagerImpl(IAPDataStore dataStore,
            TransactionStore transactions, IAP service, 
            CatalogManager catalog) {
        this.dataStore = dataStore;
        this.transactions = transactions;
        this.service = service;
        this.catalog = catalog;
    }

    /**
     * Converts one entitlement into an event and stores it; a store failure is rethrown as
     * EntitlementException with the store's exception as its cause.
     */
    @Override
    public void addEntitlement(String customerId, String appAsin, Entitlement entitlement, String contentId)
            throws EntitlementException {
        try {
            transactions.addEvent(createEvent(customerId, appAsin, entitlement), contentId);
        } catch (TransactionStoreException e) {
            throw new EntitlementException(e);
        }
    }
    @Override
    public void syncEntitlements(String customerId, String parentAsin, String contentId,
            String sdkVersion, long waitIntervalMs) {
        
        // Runs before the checkpoint is read, so a reset made here (time set to 1) makes the
        // interval test below pass and forces a fetch in this same call.
        clearMismatchContentId(customerId, parentAsin, contentId);
        
        // Check to see whether to sync entitlements.
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, parentAsin, "entitlement");
        try {
            if (checkpoint == null) {
                LOG.i("Syncing entitlements.");
                syncEntitlements(customerId, parentAsin, contentId, sdkVersion, null);
            } else if (System.currentTimeMillis() - checkpoint.getCheckpoint() > waitIntervalMs) {
                String offset = Long.toString(checkpoint.getCheckpoint());
                LOG.i(String.format("Syncing entitlements from %s.", offset));
                syncEntitlements(customerId, parentAsin, contentId, sdkVersion, offset);
            }
        } catch (Exception e) {
            LOG.e("Failed to sync entitlements.", e);
        }        
    }
    
    /**
     * Errors here are logged and do not stop the sync that follows.
     */
    private void clearMismatchContentId(String customerId, String parentAsin, String contentId) {
        try {
            int numDeleted = transactions.clearEntitlementEvents(customerId, parentAsin, contentId);
            LOG.v("Deleted " + numDeleted + " entitlements from the transactions table");
            if(numDeleted > 0) {
                clearCheckpointTime(customerId, parentAsin);
            }
        } catch (Exception e) {
            LOG.e("Failed to clear old entitlements.", e);
        }
    }
    
    /*
     * Fetches the entitlements from the service and stores them in the transaction store.
     */
    private void syncEntitlements(String customerId, String appAsin, String contentId,
            String sdkVersion, String offset) throws ServiceException, TransactionStoreException {
        
        GetEntitlementsRequest request = new GetEntitlementsRequest();
        request.setAsin(appAsin);
        request.setOffset(offset);
        // These signature options go with every page request; the client version is a fixed value.
        Map<String, String> signatureOptions = new HashMap<String, String>();
        signatureOptions.put("parentAppAsin", appAsin);
        signatureOptions.put("contentId", contentId);
        signatureOptions.put("sdkVersion", sdkVersion);
        signatureOptions.put("iapClientVersion", "2.0.0.0");
	    request.setSignatureOptions(signatureOptions);
        
        GetEntitlementsResponse response;
        // Page through the results while the service reports more
        do {
            response = service.getEntitlements(request);
            List<Entitlement> entitlements = response.getEntitlements();
            // A page with a null list adds nothing but still advances the cursor.
            if (entitlements != null) {
                List<TransactionEvent> events = new LinkedList<TransactionEvent>();
                for (Entitlement entitlement : entitlements) {
                    events.add(createEvent(customerId, appAsin, entitlement));
                }
                // Events are stored one page at a time, so a failure on a later page keeps earlier
                // pages' events but saves no checkpoint.
                transactions.addEvents(events, contentId);
            }
            
            offset = response.getCursor();
            request.setCursor(offset);
        } while (response.hasMore());
        dataStore.saveCheckpoint(customerId, appAsin, "entitlement", System.currentTimeMillis(), offset);
    }
    
    /**
     * Every entitlement becomes a NONCONSUMABLE event; Active maps to ACTIVE and any other status
     * to REVOKED.
     */
    private TransactionEvent createEvent(String customerId, String appAsin, Entitlement entitlement) {
        TransactionEvent event = new TransactionEvent();
        event.setType(TransactionEvent.Type.NONCONSUMABLE);
        event.setState(entitlement.getStatus() == Entitlement.EntitlementStatus.Active
                ? TransactionEvent.State.ACTIVE : TransactionEvent.State.REVOKED);
        event.setAsin(entitlement.getAsin());
        // Makes one catalog request per entitlement and may set a null SKU.
        event.setSku(getSkuFromAsin(entitlement.getAsin()));
        event.setParentAsin(appAsin);
        event.setCustomerId(customerId);
        event.setStartDate(entitlement.getDateAcquired());
        event.setStopDate(entitlement.getCancelDate());
        event.setVerificationToken(entitlement.getPurchaseToken());
        event.setSignature(entitlement.getPurchaseSignature());
        event.setReceiptId(entitlement.getReceiptId());
        return event;
    }
    
    /**
     * Returns null when the catalog request fails or yields no items.
     */
    private String getSkuFromAsin(String asin) {
        Map<String,CatalogItem> items;
        try {
            items = catalog.getItems(Collections.singletonList(asin), Flavor.Summary, false);
        } catch (CatalogRequestException e) {
            LOG.e("Failed to get SKU; using null.", e);
            return null;
        }
        if (null != items && !items.isEmpty()) {
            return items.get(asin).getVendorSku();
        }
        return null;
    }
    
    @Override
	public void clearEntitlements() {
		try {
			LOG.i("Clearing entitlements");
			transactions.clearAllEntitlements();
		} catch (TransactionStoreException e) {
			LOG.e("Error clearing entitlement", e);
		}

	}
    
    @Override
    public void clearCheckpointTime(String customerId, String parentAsin) {
        LOG.i("Clearing entitlement checkpoint");
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, parentAsin, "entitlement");
        dataStore.saveCheckpoint(customerId, parentAsin, "entitlement", 1L, checkpoint.getCursor());
    }
}
