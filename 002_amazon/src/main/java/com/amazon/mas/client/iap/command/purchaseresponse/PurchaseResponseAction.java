/*
 * Answers a caller's follow-up for one purchase request ID. It loads the stored transaction data,
 * checks that both the calling app ASIN and the signed-in customer match that transaction, and
 * returns a response with the user ID, marketplace country and a JSON receipt. createRequest
 * copies fields out of the command wrapper, and executeRequest sets up a per-request metric logger
 * and delegates to executeRequestInner. executeRequestInner maps the purchase results to a status
 * string through getOrderStatusEnum and getOrderStatusString, then records metrics. When a receipt
 * exists and no final fulfillment status is stored, it also writes a delivery status and starts a
 * receipt sync; the SDK version chooses both that status and the receipt JSON format.
 */
package com.amazon.mas.client.iap.command.purchaseresponse;

import android.content.Context;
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
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.order.SubscriptionPurchaseResults;
import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.receipt.ReceiptMarshaler;
import com.amazon.mas.client.iap.receipt.SyncReceiptsManager;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.UserIdGenerator;
import com.amazon.mas.util.StringUtils;

import java.util.Date;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Receives the acknowledgment from the caller that the purchase response has been received for a given requestId and returns the receipt associated with the order
 * 
 */
public class PurchaseResponseAction extends IapCommandAction<PurchaseResponseRequest, PurchaseResponseResponse> {
    private static final Logger LOG = IapLogger.getLogger(PurchaseResponseAction.class);

    /**
     * Status that is the same for subscription and regular purchase results; getOrderStatusString
     * turns it into the string the caller sees.
     */
    private static enum CommonOrderStatus {
        PROCESSING,
        SUCCESS,
        FAILED_INVALID_ITEM,
        FAILED_ALREADY_ENTITLED,
        FAILED_OTHER
    }

    /**
     * Account data supplies the current customer ID and preferred marketplace; the data store
     * holds the transaction looked up by request ID and takes fulfillment status updates.
     */
    private final AccountSummaryProvider accountSummaryProvider;
    private final IAPDataStore dataStore;
    private final SyncReceiptsManager syncReceiptsManager;

    /**
     * Replaced at the start of every executeRequest call and then read by executeRequestInner and
     * logPurchaseResponseResultMetric, so the instance keeps state for one request at a time.
     */
    private IapMetricLogger metricLogger;

    @Inject
    PurchaseResponseAction(final AccountSummaryProvider accountSummaryProvider, final IAPDataStore dataStore,
            final SyncReceiptsManager syncReceiptsManager) {
        super(LOG);
        this.accountSummaryProvider = accountSummaryProvider;
        this.dataStore = dataStore;
        this.syncReceiptsManager = syncReceiptsManager;
    }

    @Override
    protected PurchaseResponseRequest createRequest(final IapCommandWrapper requestWrapper) throws IapCommandException,
            RemoteException {
        final PurchaseResponseRequest.Builder request = new PurchaseResponseRequest.Builder();

        request.setAppAsin(requestWrapper.getAppAsin());
        request.setAppVersion(requestWrapper.getAppVersion());
        request.setDeviceId(requestWrapper.getDeviceId());
        // requestId is read as a required string and sdkVersion as an optional one, so sdkVersion
        // can be null later on; the receipt format check treats null like version 1.
        request.setRequestId(requestWrapper.getRequiredString("requestId"));
        request.setSdkVersion(requestWrapper.getOptionalString("sdkVersion"));
        return request.create();
    }

    @Override
    protected PurchaseResponseResponse executeRequest(final Context context, final PurchaseResponseRequest request)
            throws IapCommandException {
        // A new logger per call ties every metric below to this request's ID, app ASIN, app
        // version and SDK version.
        this.metricLogger = new IapMetricLoggerImpl(request.getRequestId(), request.getAppAsin(), request.getAppVersion(), request.getSdkVersion());
        try {
            // timing metric
            metricLogger.logMetric(IapMetricType.IapTimingPurchaseCompleteToResponseCommandSuccess);

            final PurchaseResponseResponse responseReceipt = executeRequestInner(context, request);

            return responseReceipt;
        } catch (Exception e) {
            // Any failure, including the IapCommandException that executeRequestInner already
            // throws, is wrapped again with only its message, so the caller always receives
            // IapCommandException.
            throw new IapCommandException(e.getMessage());
        }
    }

    private PurchaseResponseResponse executeRequestInner(final Context context, final PurchaseResponseRequest request)
            throws Exception {
        try {
            metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentInitiated);
            // This customer ID is used twice: to derive the user ID and, further down, to check
            // that the transaction belongs to the current customer.
            final String amazonCustomerId = this.accountSummaryProvider.getAccountSummary().getAmznCustomerId();
            PurchaseResponseResponse.Builder receipt = new PurchaseResponseResponse.Builder();
            receipt.setRequestId(request.getRequestId());
            // The user ID is derived from the customer ID together with the calling app's ASIN.
            receipt.setUserId(UserIdGenerator.getUserId(amazonCustomerId, request.getAppAsin()));
            String marketPlace = this.accountSummaryProvider.getAccountSummary().getPreferredMarketplace();
            // The response gets only the country part of the marketplace's locale, not the
            // marketplace ID read from the account.
            String locale = PreferredMarketPlace.fromEMID(marketPlace).getLocale().getCountry();
            receipt.setMarketplace(locale);

            final PurchaseResponseInfo<?> transactionData = dataStore.getIAPTransactionData(request.getRequestId());
            // If no transaction is stored for this request ID, the response carries a V1 receipt
            // whose only field is the FAILED status, whatever the SDK version. No error message is
            // set and no result metric beyond the failure metric is logged.
            if (transactionData == null) {
                final Receipt.Builder responseReceipt = new Receipt.Builder();
                responseReceipt.setOrderStatus("FAILED");
                final JSONObject receiptJSON = ReceiptMarshaler.marshalReceiptV1(responseReceipt.create());
                receipt.setReceipt(receiptJSON.toString());
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentFailed);
                return receipt.create();
            }
            // The stored transaction must belong to the calling app (ASIN compared ignoring case),
            // and then to the current customer. On either mismatch the response carries only an
            // error message and no receipt, and both IDs go to the log only as SHA-256 hashes.
            if (!request.getAppAsin().equalsIgnoreCase(transactionData.getParentAppId().getAsin())) {

                LOG.e(String.format("Caller %s is not same as original owner app %s.",
                        StringUtils.sha256(request.getAppAsin()),
                        StringUtils.sha256(transactionData.getParentAppId().getAsin())));
                receipt.setErrorMessage("Parent application does not match.");

                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentAppAsinMismatch);
                return receipt.create();
            } else if (!amazonCustomerId.equalsIgnoreCase(transactionData.getCustomerId())) {
                // Reached only when the ASINs matched, so a response never reports both mismatches
                // at once.
                LOG.e(String.format("Caller %s is not same as original owner customer %s.",
                        StringUtils.sha256(amazonCustomerId),
                        StringUtils.sha256(transactionData.getCustomerId())));
                receipt.setErrorMessage("Owner customer does not match.");

                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentCustomerIdMismatch);
                return receipt.create();
            }

            final PurchaseReceipt purchaseReceipt = transactionData.getPurchaseReceipt();
            // always set the receipt to something, even if it WILL not contain
            // Amazon info
            final Receipt.Builder responseReceipt = new Receipt.Builder();
            // Device ID, SKU and item type are set first, so a receipt without purchase data still
            // identifies the item.
            responseReceipt.setDeviceId(request.getDeviceId());
            responseReceipt.setSku(transactionData.getSku());
            responseReceipt.setItemType(transactionData.getItemType());

            // Processing:
            // The receipt is not yet available, let caller check back later.
            // Successful:
            // The receipt is available
            // Failed:
            // The exception occurred and cannot recover
            final boolean receiptExists = purchaseReceipt != null;
            // Example: a subscription whose results report AlreadySubscribedError and which has no
            // stored purchase receipt maps to FAILED_ALREADY_ENTITLED, and then to the string
            // ALREADY_ENTITLED.
            final CommonOrderStatus commonOrderStatus = getOrderStatusEnum(transactionData);
            final String orderStatus = getOrderStatusString(commonOrderStatus, receiptExists);

            responseReceipt.setOrderStatus(orderStatus);

            // With no receipt, only the order status and the fields above reach the caller, which
            // is expected to ask again later for a PROCESSING order.
            if (!receiptExists) {
                LOG.i("Receipt does not exist for requestId: " + request.getRequestId());
            } else {
                LOG.i("Receipt exists for requestId: " + request.getRequestId());
                // set fulfillment status to DELIVERY_ATTEMPTED, or to
                // DELIVERED for version 1 or unknown SDKs
                final ReceiptFulfillmentStatus deliveryFulfillmentStatus;
                // Example: an SDK version of "1.4" or a blank one gives DELIVERED, while "2.0"
                // gives DELIVERY_ATTEMPTED.
                if (StringUtils.isBlank(request.getSdkVersion()) || request.getSdkVersion().startsWith("1.")) {
                    // version 1 or unknown sdk: mark the delivery as complete
                    deliveryFulfillmentStatus = ReceiptFulfillmentStatus.DELIVERED;
                } else {
                    deliveryFulfillmentStatus = ReceiptFulfillmentStatus.DELIVERY_ATTEMPTED;
                }
                // FULFILLED and CANNOT_FULFILL are final and are not overwritten. For any other
                // stored status the delivery status is written and a receipt sync starts for this
                // request, so a repeat call after fulfillment does neither.
                if (ReceiptFulfillmentStatus.FULFILLED != transactionData.getFulfillmentStatus()
                        && ReceiptFulfillmentStatus.CANNOT_FULFILL != transactionData.getFulfillmentStatus()) {
                    // only attempt to set the fulfillment status if a
                    // final status has not been set
                    this.dataStore.setReceiptFulfillmentStatus(request.getRequestId(), deliveryFulfillmentStatus);

                    // The sync is keyed by the request ID and identifies the app by ASIN and
                    // version, with the caller's SDK version passed along.
                    final ProductIdentifier appIdentifier = new ProductIdentifier(request.getAppAsin(),
                            request.getAppVersion());
                    // sync receipts
                    this.syncReceiptsManager.syncReceipts(request.getRequestId(), appIdentifier,
                            request.getSdkVersion());
                }

                // The stored purchase receipt's values override the SKU set earlier from the
                // transaction and add the receipt ID, token, dates and signature.
                responseReceipt.setReceiptId(purchaseReceipt.getReceiptId());
                responseReceipt.setSku(purchaseReceipt.getSku());
                responseReceipt.setToken(purchaseReceipt.getToken());
                responseReceipt.setPurchaseDate(purchaseReceipt.getPurchaseDate());
                responseReceipt.setCancelDate(purchaseReceipt.getCancelDate());
                responseReceipt.setSignature(purchaseReceipt.getPurchaseSignature());
            }

            // no sdk version or version 1 gets the V1 receipt format,
            // any other version gets V2
            final JSONObject receiptJSON;
            // Only a null version or one starting with "1." gets the V1 JSON layout, and every
            // other value gets V2; for example "1.0" gives V1 and "2.1" gives V2.
            if (request.getSdkVersion() == null || request.getSdkVersion().startsWith("1.")) {
                receiptJSON = ReceiptMarshaler.marshalReceiptV1(responseReceipt.create());
            } else {
                receiptJSON = ReceiptMarshaler.marshalReceiptV2(responseReceipt.create());
            }
            receipt.setReceipt(receiptJSON.toString());

            // Result metrics are logged only on this full path; the early returns above each log a
            // single metric of their own.
            logPurchaseResponseResultMetric(orderStatus, transactionData);
            LOG.i("Sending purchase response for requestId: " + request.getRequestId());
            return receipt.create();
        } catch (Exception e) {
            // The exception metric is logged before rethrowing. The finally block logs the closing
            // timing metric on every exit, including the early returns.
            metricLogger.logMetricWithException(IapMetricType.IapPurchaseResponseSentException, e);
            throw new IapCommandException(e.getMessage());
        } finally {
            // final timing metric
            metricLogger.logMetric(IapMetricType.IapTimingResponseCommandToReceivedCommandInitiated);
        }
    }

    /**
     * Logs one result metric for the status string chosen above, tagged with the order ID when
     * purchase results exist. SUCCESSFUL also adds the receipt ID and the delivered-receipt
     * timing, and every other status ends with the no-receipt timing metric.
     */
    private void logPurchaseResponseResultMetric(final String orderStatus, final PurchaseResponseInfo<?> info) {
        final IapMetricExtendedData extData = new IapMetricExtendedData();
        extData.setOrderId((info == null || info.getPurchaseResults() == null) ? null : info.getPurchaseResults()
                .getOrderId());

        // info is not null-checked in this branch because SUCCESSFUL is produced only when the
        // transaction data and its purchase receipt both exist.
        if ("SUCCESSFUL".equalsIgnoreCase(orderStatus)) {
            extData.setReceiptId(info.getReceiptId());
            metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentSuccess, extData);
            metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedToDeliveredReceipt, extData);

            // For consumables the first metric stamps both start and end with the stored receipt
            // time. The second metric then sets the end to the current time on the same data
            // object, so it spans from receipt time to now.
            if (info.getItemType().equals(IAPItemType.Consumable)) {
                // consumables: log the receipt delivery timing metrics here
                metricLogger.logMetric(IapMetricType.IapTimingConsumableReceiptDeliveryInitiated,
                    extData.setStartTime(new Date(info.getReceiptTimeStamp())).setEndTime(
                                new Date(info.getReceiptTimeStamp())));
                metricLogger.logMetric(IapMetricType.IapTimingConsumableReceiptDeliverySuccess, extData.setEndTime(IapMetricLogger.now()));
            }
        } else {
            // The strings compared here are those getOrderStatusString returns; FAILED, and any
            // other string, reaches the failure metric.
            if ("PROCESSING".equals(orderStatus)) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentSuccessProcessing, extData);
            } else if ("INVALID_SKU".equals(orderStatus)) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentSuccessInvalidSku, extData);
            } else if ("ALREADY_ENTITLED".equals(orderStatus)) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentSuccessAlreadyEntitled, extData);
            } else {
                // other error
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentFailed, extData);
            }

            // no receipt delivered, terminal state
            metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedToDeliveredNoReceipt, extData);
        }
    }

    /**
     * Translate the order results to a common notion.
     * 
     * @param purchaseResponseInfo
     *            The purchase response info
     * @return The common order status
     */
    private CommonOrderStatus getOrderStatusEnum(final PurchaseResponseInfo<?> purchaseResponseInfo) {
        final IapPurchaseResults purchaseResults = purchaseResponseInfo.getPurchaseResults();

        final CommonOrderStatus orderStatus;
        // No purchase results stored yet means the order is still in progress.
        if (purchaseResults == null) {
            orderStatus = CommonOrderStatus.PROCESSING;
        } else if (purchaseResponseInfo.getItemType() == IAPItemType.Subscription) {
            // The casts assume that subscriptions store SubscriptionPurchaseResults and that every
            // other item type stores PurchaseResults.
            final SubscriptionPurchaseResults subResults = (SubscriptionPurchaseResults) purchaseResults;
            switch (subResults.getSubscribeStatus()) {
                case Success:
                    orderStatus = CommonOrderStatus.SUCCESS;
                    break;
                case InvalidItemError:
                    orderStatus = CommonOrderStatus.FAILED_INVALID_ITEM;
                    break;
                case AlreadySubscribedError:
                    orderStatus = CommonOrderStatus.FAILED_ALREADY_ENTITLED;
                    break;
                // Any subscribe status other than the three named ones becomes FAILED_OTHER.
                default:
                    orderStatus = CommonOrderStatus.FAILED_OTHER;
                    break;
            }
        } else {
            final PurchaseResults pResults = (PurchaseResults) purchaseResults;
            // Same mapping as for subscriptions, except that already-entitled comes from the order
            // status AlreadyEntitledError.
            switch (pResults.getOrderStatus()) {
                case Success:
                    orderStatus = CommonOrderStatus.SUCCESS;
                    break;
                case InvalidItemError:
                    orderStatus = CommonOrderStatus.FAILED_INVALID_ITEM;
                    break;
                case AlreadyEntitledError:
                    orderStatus = CommonOrderStatus.FAILED_ALREADY_ENTITLED;
                    break;
                default:
                    orderStatus = CommonOrderStatus.FAILED_OTHER;
                    break;
            }
        }
        return orderStatus;
    }

    /**
     * Determine the order status to return
     * 
     * @param commonOrderStatus The status of the order
     * @param hasReceipt True if there is a receipt
     * @return The order status string
     */
    private String getOrderStatusString(final CommonOrderStatus commonOrderStatus, final boolean hasReceipt) {
        final String orderStatus;
        // Example: FAILED_OTHER with a receipt still gives SUCCESSFUL, and SUCCESS without a
        // receipt gives PROCESSING because the receipt is not stored yet.
        if (hasReceipt) {
            orderStatus = "SUCCESSFUL";
        } else {
            switch (commonOrderStatus) {
                case PROCESSING:
                case SUCCESS:
                    orderStatus = "PROCESSING";
                    break;
                case FAILED_INVALID_ITEM:
                    orderStatus = "INVALID_SKU";
                    break;
                case FAILED_ALREADY_ENTITLED:
                    orderStatus = "ALREADY_ENTITLED";
                    break;
                // FAILED_OTHER maps here to FAILED.
                default:
                    orderStatus = "FAILED";
                    break;
            }
        }
        return orderStatus;
    }
}
