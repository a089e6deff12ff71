/*
 * Answers a purchase updates request from an app. createRequest reads the fields from the command
 * wrapper, and executeRequest wraps the work in initiated, success or failed metrics.
 * executeRequestInner may sync purchase history, then reads one page of it from the cursor and
 * builds a V1 or V2 JSON response depending on the SDK version. V1 dedupes non-consumables by sku
 * and splits them into receipts and sku revocations. V2 dedupes by receipt id and appends pending
 * receipts that are not yet fulfilled. Receipt sync is triggered after the response is built.
 */
package com.amazon.mas.client.iap.command.purchaseupdates;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistory;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.receipt.ReceiptMarshaler;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.UserIdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseUpdatesAction extends IapCommandAction<PurchaseUpdatesRequest, PurchaseUpdatesResponse> {
    
    private static final Logger LOG = IapLogger.getLogger(PurchaseUpdatesAction.class);

    private final PurchaseHistoryManager purchaseHistoryManager;
    private final AccountSummaryProvider accountSummaryProvider;
    private final IAPDataStore iapDataStore;
    private final IapConfig config;
    private final PurchaseTracker purchaseTracker;
    private final SyncReceiptsManager syncReceiptsManager;

    @Inject
    PurchaseUpdatesAction(AccountSummaryProvider accountSummaryProvider, IapConfig config,
            PurchaseHistoryManager purchaseHistoryManager, IAPDataStore iapDataStore, PurchaseTracker purchaseTracker,
            SyncReceiptsManager syncReceiptManager) {
        super(LOG);
        this.accountSummaryProvider = accountSummaryProvider;
        this.config = config;
        this.purchaseHistoryManager = purchaseHistoryManager;
        this.purchaseTracker = purchaseTracker;
        this.iapDataStore = iapDataStore;
        this.syncReceiptsManager = syncReceiptManager;
    }

    @Override
    protected PurchaseUpdatesRequest createRequest(IapCommandWrapper wrapper) throws IapCommandException,
            RemoteException {
        PurchaseUpdatesRequest.Builder request = new PurchaseUpdatesRequest.Builder();
        request.setAppAsin(wrapper.getAppAsin());
        request.setAppPackage(wrapper.getAppPackage());
        request.setAppVersion(wrapper.getAppVersion());
        request.setContentId(wrapper.getContentId());
        // The cursor may be absent; a null cursor later makes the history read start at
        // PurchaseHistoryManager.BEGINNING_OFFSET.
        request.setCursor(wrapper.getOptionalString("cursor"));
        request.setDeviceId(wrapper.getDeviceId());
        request.setRequestId(wrapper.getRequiredString("requestId"));
        
        request.setSdkVersion(wrapper.getOptionalString("sdkVersion"));
        request.setRequestId(wrapper.getRequiredString("requestId"));
        return request.create();
    }

    @Override
    protected PurchaseUpdatesResponse executeRequest(Context context, PurchaseUpdatesRequest request)
            throws IapCommandException {
        // The logger is keyed by the request's id, app and SDK version, so all three metrics of
        // one call share it.
        IapMetricLogger metricLogger = new IapMetricLoggerImpl(request.getRequestId(),
                request.getAppAsin(), request.getAppVersion(), request.getSdkVersion());
        try {
            metricLogger.logMetric(IapMetricType.IapPurchaseUpdatesInitiated);
            PurchaseUpdatesResponse response = executeRequestInner(context, request);
            metricLogger.logMetric(IapMetricType.IapPurchaseUpdatesSuccess);
            return response;
        } catch(Exception e) {
            metricLogger.logMetricWithException(IapMetricType.IapPurchaseUpdatesFailed, e);
            throw new IapCommandException(e.getMessage());
        }
    }
    
    private boolean shouldDeliverReceipts() {
        return config.deliverReceiptsDuringPurchaseUpdates();
    }

    /**
     * True when more than the configured wait time has passed since the thank you page was closed.
     * For example, closed at 1000, now 6000 and a wait of 3000 gives 5000 > 3000, so history is
     * synced; a difference exactly equal to the wait still counts as too soon.
     */
    private boolean isAfterPurchaseInterval() {
        return System.currentTimeMillis() - purchaseTracker.getClosedThankYouPageTime() > config.waitTimeToSyncPurchases();
    }

    private PurchaseUpdatesResponse executeRequestInner(Context context, PurchaseUpdatesRequest request) 
            throws Exception {
        String appAsin = request.getAppAsin();
        ProductIdentifier appId = new ProductIdentifier(appAsin, request.getAppVersion());
        String cursor = request.getCursor();
        // The customer id is looked up once here for the history calls; the response builders look
        // it up again themselves.
        String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();
        String offset = cursor != null ? cursor : PurchaseHistoryManager.BEGINNING_OFFSET;
        String sdkVersion = request.getSdkVersion();
        //Sync purchase history only once the configured wait time since the thank you page
        //was closed has passed.
        if(isAfterPurchaseInterval()) {
            purchaseHistoryManager.sync(customerId, appId, request.getContentId(), sdkVersion);
        }
        
        // Read after the optional sync so the page reflects any newly synced purchases. The
        // returned history carries the next offset and the hasMore flag used in the response.
        PurchaseHistory purchaseHistory = purchaseHistoryManager.getPurchaseHistory(customerId, appId, request.getDeviceId(), offset);

        PurchaseUpdatesResponse response;
        
        // A null SDK version, or one starting with "1.", gets the V1 format: "1.0.3" and null go
        // to V1, while "2.0" goes to V2. Only V2 includes unfulfilled receipts.
        if(sdkVersion != null && !sdkVersion.startsWith("1.")) {
            List<Receipt> unfulfiledReceipts = purchaseHistoryManager.getUnfulfilledReceipts(customerId, appId, request.getDeviceId());
            filterFulfilledReceipts(unfulfiledReceipts, request);
            response = createResponse_V2(context, request, purchaseHistory, unfulfiledReceipts);
        } else {
            response = createResponse_V1(context, request, purchaseHistory);
        }
        
        // Runs after the response is built for both formats, so an exception while building the
        // response means this sync does not happen.
        syncReceiptsManager.syncReceipts(request.getRequestId(), appId, sdkVersion);
        
        return response;
    }

    /**
     * Removes from the given list the receipts already fulfilled (either FULFILLED or CANNOT_FULFILL).
     * 
     * @param unfulfiledReceipts The receipts to filter; modified in place.
     * @param request The original PurchaseUpdatesRequest object. The sole purpose is to use it
     *                for putting metrics. 
     */
    private void filterFulfilledReceipts(List<Receipt> unfulfiledReceipts, PurchaseUpdatesRequest request) {
        
        // Removal goes through the iterator because removing from a list such as ArrayList
        // directly while looping over it would throw ConcurrentModificationException.
        Iterator<Receipt> receiptsIterator = unfulfiledReceipts.iterator();

        while(receiptsIterator.hasNext()) {

            Receipt receipt = receiptsIterator.next();

            // Each receipt gets its own logger, keyed by the receipt's request id rather than the
            // current request's.
            IapMetricLogger metricLogger = new IapMetricLoggerImpl(receipt.getRequestId(),
                    request.getAppAsin(), request.getAppVersion(), request.getSdkVersion());

            // Start and end time are both the purchase date, so this metric is pinned to when the
            // receipt was bought.
            metricLogger.logMetric(IapMetricType.IapPendingReceiptProcessedInitiated,
                    new IapMetricExtendedData()
                            .setStartTime(receipt.getPurchaseDate())
                            .setEndTime(receipt.getPurchaseDate())
                            .setReceiptId(receipt.getReceiptId()));

            PurchaseResponseInfo purchaseResponse = iapDataStore.getPurchaseResultByReceiptId(receipt.getReceiptId());

            // A receipt with no stored purchase result, or with any other status, stays in the
            // list and is returned to the app.
            if (purchaseResponse != null &&
                    (ReceiptFulfillmentStatus.FULFILLED == purchaseResponse.getFulfillmentStatus() ||
                     ReceiptFulfillmentStatus.CANNOT_FULFILL == purchaseResponse.getFulfillmentStatus()) ) {

                metricLogger.logMetric(IapMetricType.IapPendingReceiptSkippedProcessing,
                        new IapMetricExtendedData()
                                .setEndTime(IapMetricLogger.now())
                                .setReceiptId(receipt.getReceiptId()));

                receiptsIterator.remove();

            } else {

                metricLogger.logMetric(IapMetricType.IapPendingReceiptProcessedSuccess,
                        new IapMetricExtendedData()
                                .setEndTime(IapMetricLogger.now())
                                .setReceiptId(receipt.getReceiptId()));
            }
        }
    }

    private PurchaseUpdatesResponse createResponse_V1(Context context, PurchaseUpdatesRequest request,
            PurchaseHistory purchaseHistory) throws Exception {
        JSONArray receiptJsons = new JSONArray();
        JSONArray revocationJsons = new JSONArray();

        List<Receipt> receipts = dedupeV1NonConsumableReceipts(purchaseHistory.getReceipts());
        
        for(Receipt receipt : receipts) {
            // There is no default branch: receipts of any other item type are left out of the V1
            // response entirely.
            switch(receipt.getItemType()) {
            case NonConsumable:
                if(receipt.getCancelDate() == null) {
                    receiptJsons.put(ReceiptMarshaler.marshalReceiptV1(receipt));
                } else {
                    // Cancelled non-consumables are reported only by sku in the revocation list.
                    revocationJsons.put(receipt.getSku());
                }
                break;
            case Subscription:
                // Subscriptions are included whether or not they carry a cancel date. This is the
                // last case, so no break is needed.
                receiptJsons.put(ReceiptMarshaler.marshalReceiptV1(receipt));
            }
        }
        
        String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();
        
        // When configured, receipts are also pushed through IapService with a getReceipts intent
        // carrying the app and customer details. This happens in addition to the returned
        // response, not instead of it.
        if(shouldDeliverReceipts()) {
            Intent intent = new Intent(context, IapService.class);
            intent.setAction("com.amazon.mas.client.iap.service.getReceipts");
            intent.putExtra("com.amazon.mas.client.iap.service.appAsin", request.getAppAsin());
            intent.putExtra("com.amazon.mas.client.iap.service.appPackage", request.getAppPackage());
            intent.putExtra("com.amazon.mas.client.iap.service.appVersion", request.getAppVersion());
            intent.putExtra("com.amazon.mas.client.iap.service.customerId", customerId);
            intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", request.getSdkVersion());
            context.startService(intent);
        }
        
        PurchaseUpdatesResponse.Builder response = new PurchaseUpdatesResponse.Builder();
        response.setCursor(purchaseHistory.getOffset());
        response.setUserId(UserIdGenerator.getUserId(customerId, request.getAppAsin()));
        // hasMore is sent as the string "true" or "false".
        response.setHasMore(Boolean.toString(purchaseHistory.hasMore()));
        response.setReceipts(receiptJsons.toString());
        response.setRevocations(revocationJsons.toString());
        return response.create();
    }
    
    /**
     * Dedupes NonConsumable receipts by sku, keeping only the latest receipt, based on the
     * following criteria:
     *   - PurchaseDate (asc)
     *   - The presence of a CancelDate (favoring the receipt with a CancelDate)
     * 
     * All other receipts are left as-is.
     */
    private List<Receipt> dedupeV1NonConsumableReceipts(List<Receipt> allReceipts) {
        // Non-consumables are collected per sku in this map while every other receipt goes
        // straight into the result list. So the output has the non-consumables after the others,
        // in HashMap iteration order rather than input order.
        HashMap<String, Receipt> skus = new HashMap<String, Receipt>();
        List<Receipt> receipts = new ArrayList<Receipt>();
        for(Receipt receipt : allReceipts) {
            String sku = receipt.getSku();
            if(IAPItemType.NonConsumable.equals(receipt.getItemType())) {
                if(skus.keySet().contains(sku)) {
                    skus.put(sku, getLatestReceiptV1(skus.get(sku), receipt));
                } else {
                    skus.put(sku, receipt);
                }
            } else {
                receipts.add(receipt);
            }
        }
        for(String receipt : skus.keySet()) {
            receipts.add(skus.get(receipt));
        }
        return receipts;
    }
    
    /**
     * Given 2 receipts with the same SKU, determine which receipt reflects
     * the latest state of that SKU.
     * 
     * The winning receipt will be the one with:
     *   - PurchaseDate = latest (asc)
     *   - The presence of a CancelDate (favoring the receipt with a CancelDate)
     */
    private Receipt getLatestReceiptV1(Receipt receiptFromMap, Receipt receiptFromOriginalList) {
        // If the map's receipt has no purchase date, the list's receipt wins. Example: map date 10
        // and list date 5 keeps the map receipt. With equal dates, the map receipt is kept only if
        // it has a cancel date, otherwise the list receipt wins.
        if(receiptFromMap.getPurchaseDate() != null) {
            if(receiptFromOriginalList.getPurchaseDate() == null) {
                receiptFromOriginalList = receiptFromMap;
            } else if(receiptFromMap.getPurchaseDate().compareTo(receiptFromOriginalList.getPurchaseDate()) > 0) {
                receiptFromOriginalList = receiptFromMap;
            } else if(receiptFromMap.getPurchaseDate().compareTo(receiptFromOriginalList.getPurchaseDate()) == 0) {
                if(receiptFromMap.getCancelDate() != null) {
                    receiptFromOriginalList = receiptFromMap;
                }
            }
        }
        return receiptFromOriginalList;
    }
    
    /**
     * Builds the response from the purchase history receipts, deduped by ReceiptId,
     * followed by the unfulfilled receipts.
     */
    private PurchaseUpdatesResponse createResponse_V2(Context context, PurchaseUpdatesRequest request,
            PurchaseHistory purchaseHistory, List<Receipt> unfilfiledReceipts) throws Exception {
        JSONArray receiptsJson = new JSONArray();
        
        // Dedupe applies only to the history receipts; the unfulfilled receipts are appended
        // afterwards without being compared to them.
        List<Receipt> receipts = dedupeV2Receipts(purchaseHistory.getReceipts());
        
        for (Receipt receipt : receipts) {
            JSONObject receiptJson = ReceiptMarshaler.marshalReceiptV2(receipt);
            receiptsJson.put(receiptJson);
        }
        
        for (Receipt receipt : unfilfiledReceipts) {
            JSONObject receiptJson = ReceiptMarshaler.marshalReceiptV2(receipt);
            receiptsJson.put(receiptJson);
        }
       
        String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();
        String marketplace = accountSummaryProvider.getAccountSummary().getPreferredMarketplace(); 
        
        PurchaseUpdatesResponse.Builder response = new PurchaseUpdatesResponse.Builder();
        response.setCursor(purchaseHistory.getOffset());
        response.setHasMore(Boolean.toString(purchaseHistory.hasMore()));
        response.setUserId(UserIdGenerator.getUserId(customerId, request.getAppAsin()));
        // The marketplace is sent as the country of the locale mapped from the preferred
        // marketplace id.
        response.setMarketplace(PreferredMarketPlace.fromEMID(marketplace).getLocale().getCountry());
        response.setReceipts(receiptsJson.toString());
        
        return response.create();
    }
    
    private List<Receipt> dedupeV2Receipts(List<Receipt> allReceipts) {
        // Output order follows HashMap iteration, not the input order.
        HashMap<String, Receipt> receiptIds = new HashMap<String, Receipt>();
        for(Receipt receipt : allReceipts) {
            String receiptId = receipt.getReceiptId();
            if(receiptIds.keySet().contains(receiptId)) {
                receiptIds.put(receiptId, getLatestReceiptV2(receiptIds.get(receiptId), receipt));
            } else {
                receiptIds.put(receiptId, receipt);
            }
        }
        List<Receipt> receipts = new ArrayList<Receipt>();
        for(String receipt : receiptIds.keySet()) {
            receipts.add(receiptIds.get(receipt));
        }
        return receipts;
    }
    
    /**
     * Given 2 receipts with the same ReceiptId, determine which receipt reflects
     * the latest state of that receipt.
     * 
     * The receipt already in the map wins if it has a CancelDate; otherwise the
     * receipt from the original list wins.
     */
    private Receipt getLatestReceiptV2(Receipt receiptFromMap, Receipt receiptFromOriginalList) {
        // Once a cancelled receipt is in the map it keeps winning. Example: for A (no cancel), B
        // (cancel) and C (no cancel) sharing one id, A is replaced by B, and B stays when C
        // arrives.
        return receiptFromMap.getCancelDate() == null ? receiptFromOriginalList : receiptFromMap;
    }
}
