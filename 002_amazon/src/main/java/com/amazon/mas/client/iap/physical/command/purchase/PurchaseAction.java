/*
 * Turns an app's physical purchase request into an Intent for IapPhysicalPurchaseActivity.
 * createActionRequest reads receiveReceipt and productIds from the command wrapper. executeRequest
 * runs validation, which rejects empty product lists and requests arriving too soon after the last
 * accepted one. It then looks the product ids up in the physical catalog through
 * PhysicalCatalogManager, keeps those returned with a non-blank id, and puts the first one, the
 * caller's app details and a fresh nonce into the intent. Metrics record the start, the catalog
 * lookup, the receipt choice and the final outcome.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.request.GetItemsRequest;
import com.amazon.iap.physical.response.GetItemsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.command.RequestStatus;
import com.amazon.mas.client.iap.physical.purchase.IapPhysicalPurchaseActivity;
import com.amazon.mas.client.iap.physical.type.AppIdType;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.PhysicalItem;
import com.amazon.mas.client.iap.physical.type.ProductIdType;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Creates the purchase intent for a physical item requested by an app.
 */
public class PurchaseAction extends
        IapPhysicalCommandAction<PurchaseRequest, PurchaseResponse> {
    private static final Logger LOG = IapLogger.getLogger(PurchaseAction.class);
    /**
     * Time in milliseconds of the last request that passed the duplicate check, and 0 until the
     * first one. It is static, so it is shared by every PurchaseAction instance.
     */
    private static long timeStamp = 0L;
    /**
     * Catalog client used to check which of the requested product ids exist.
     */
    private final PhysicalCatalogManager client;

    @Inject
    PurchaseAction(
            IapPhysicalConfiguration iapPhysicalConfig,
            PhysicalCatalogManager client,
            AccountSummaryProvider accountSummaryProvider,
            IapMetricRecorder metricLogger) {
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
        this.client = client;
    }

    @Override
    protected PurchaseRequest createActionRequest(IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        PurchaseRequest request = new PurchaseRequest();
        // setProductIds throws IllegalArgumentException for a null or empty list, so such input
        // fails while the request is being built.
        request.setReceiveReceipt(wrapper.getRequiredData("receiveReceipt", Boolean.class))
                .setProductIds(wrapper.getRequiredData("productIds", List.class));
        return request;
    }

    @Override
    protected PurchaseResponse executeRequest(Context context, PurchaseRequest request) {
        //create response content
        PurchaseResponse response = new PurchaseResponse();
        IapMetricBuilder metric = createMetric(request, MASLogger.FulfillmentEventState.IapPhysicalKiwiPurchaseRequestInitiated);
        getMetricLogger().recordMetric(metric.create());
        // The metric is switched to Failed right after the Initiated record. Early returns and
        // exceptions are therefore recorded as failures unless a later step sets another type.
        metric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiPurchaseRequestFailed.name());

        try {
            if(!executeValidation(request, response)) {
                return response;
            }

            IapMetricBuilder purchaseReceivedMetric = createMetric(request, MASLogger.FulfillmentEventState.IapPhysicalTxnPurchaseReceived);
            getMetricLogger().recordMetric(purchaseReceivedMetric.create());

            //special validation of asins
            List<String> validPurchaseAsins = getValidAsins(request);
            // None of the requested ids came back from the catalog, so INVALID_ID is returned with
            // its own metric type instead of the failed one.
            if (validPurchaseAsins.size() == 0) {
                response.setRequestStatus(RequestStatus.INVALID_ID);
                metric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiPurchaseRequestInvalidAsin.name());
                return response;
            }

            boolean shouldReceiveReceipt = request.shouldReceiveReceipt();
            logReceiveReceiptMetric(request, shouldReceiveReceipt);
            //at this point continue to show purchase dialog to buyer
            //generate nonce, and respond with the intent to the caller.
            String nonce = NonceGenerator.getInstance().generate();

            //build the intent for the iap physical purchase activity
            Intent intent = new Intent(context, IapPhysicalPurchaseActivity.class);
            // A new nonce is generated per request and passed to the activity. Only the first
            // valid id is purchased, in the order of the catalog response: for ids [A, B] with
            // both found, A is sent and B is ignored.
            intent.putExtra("requestId", request.getRequestId())
                    .putExtra("productId", validPurchaseAsins.get(0))
                    .putExtra("parentAppAsin", request.getAppAsin())
                    .putExtra("parentAppProductVersion", request.getAppVersion())
                    .putExtra("parentAppPackageName", request.getAppPackage())
                    .putExtra("nonce", nonce)
                    .putExtra("contentId", request.getContentId())
                    .putExtra("receiveReceipt", shouldReceiveReceipt)
                    .putExtra("sdkVersion", request.getSdkVersion());

            response.setIntent(intent);
            response.setRequestStatus(RequestStatus.SUCCESSFUL);
            metric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiPurchaseRequestSuccess.name());
        } catch (Exception e) {
            // Any exception, including a ServiceException from the catalog lookup, becomes FAILED
            // with a generic message. The finally block then records the metric with whatever type
            // was last set.
            LOG.e("Error occured creating purchase intent.", e);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage("Error occured creating purchase intent.");
            return response;
        } finally {
            getMetricLogger().recordMetric(metric.create());
        }
        return response;
    }

    @Override
    protected boolean executeActionValidation(PurchaseRequest request,
                                              PurchaseResponse response) {

        // Both checks below always run, even after the first fails, so an empty request that
        // passes the time check still moves the timestamp forward.
        boolean isValid = true;
        if(request.getProductIds() == null || request.getProductIds().size() == 0) {
            String msg = String.format("%s can not be empty.", "productIds");
            LOG.w(msg);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage(msg);
            isValid = false;
        }

        //ensure that the duplicate purchase requests are ignored
        long currentTime = System.currentTimeMillis();
        // The difference is absolute, so a stored time later than now also counts as recent. For
        // example, with a configured wait of 1000 ms, a request 400 ms after the last accepted one
        // gets timeDiff 400 and is rejected. A request 1500 ms later passes.
        long timeDiff = Math.abs(currentTime - timeStamp);
        if(timeDiff < getConfig().purchaseRequestWaitInterval()) {
            String msg = String.format("Duplicate purchase requests within %d milliseconds.", timeDiff);
            LOG.w(msg);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage(msg);
            isValid = false;
        } else {
            // Only requests that pass the time check move the reference point, so a burst of
            // rejected requests does not extend the wait.
            timeStamp = currentTime;
        }
        return isValid;
    }

    /**
     * From the list of product Ids provided by the app, filter invalid product Ids
     * by looking them up in the physical catalog.
     *
     * @param request PurchaseRequest
     * @return List<String> valid product Ids
     */
    private List<String> getValidAsins(PurchaseRequest request) throws Exception {
        // The list is filled only with catalog items that are non-null and have a non-blank
        // product id. It may end up empty, which the caller maps to INVALID_ID.
        List<String> validAsins = new ArrayList<String>();
        IapMetricBuilder metric = createMetric(request, MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdInitiated);
        getMetricLogger().recordMetric(metric.create());
        // The metric is pre-set to Failed, so a lookup error is recorded as failed in the finally
        // block before it propagates.
        metric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdFailed.name());
        try {
            // The catalog lookup is scoped to the calling app, identified by its ASIN and version.
            AppIdentifier appId = new AppIdentifier(request.getAppAsin(),
                    request.getAppVersion(),
                    AppIdType.Asin);
            List<PhysicalItem> items = getPhysicalItems(request.getProductIds(), appId);
            // A null item list is treated the same as no matches.
            if (items != null) {
                for (PhysicalItem item : items) {
                    if (item != null && !StringUtils.isBlank(item.getProductId()))
                        validAsins.add(item.getProductId());
                }
            }
            metric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdSuccess.name());
        } catch (ServiceException e) {
            throw e;
        } finally {
            getMetricLogger().recordMetric(metric.create());
        }
        return validAsins;
    }

    private List<PhysicalItem> getPhysicalItems(List<String> asins, AppIdentifier appId)
            throws ServiceException, JSONException {
        // Product ids are sent as ASINs, together with the advertising id taken from
        // configuration.
        String[] asinArray = asins.toArray(new String[asins.size()]);
        GetItemsRequest getItemsRequest = new GetItemsRequest();
        getItemsRequest.setProductIdentifiers(asinArray);
        getItemsRequest.setProductIdType(ProductIdType.Asin);
        String defaultAdvertisingId = getConfig().discoveryServiceAdvertisingId();
        GetItemsResponse getItemsResponse = client.getItems(
                defaultAdvertisingId, appId, getItemsRequest);
        return getItemsResponse.getItems();
    }

    private void logReceiveReceiptMetric(PurchaseRequest request, boolean shouldReceiveReceipt) {
        // Records whether the caller asked for a receipt, using one of two metric types.
        IapMetricBuilder receiveReceiptMetric = createMetric(
                request,
                shouldReceiveReceipt ?
                        MASLogger.FulfillmentEventState.IapPhysicalPurchaseReceiptRequested : MASLogger.FulfillmentEventState.IapPhysicalPurchaseReceiptNotRequested);
        getMetricLogger().recordMetric(receiveReceiptMetric.create());
    }

}
