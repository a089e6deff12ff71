/*
 * Wraps another IAP client and attaches stored events to three calls: purchase, getEntitlements
 * and subscribe each fetch a payload from the events manager, set its data and encoding on the
 * request, forward the request, then close the payload. All other calls pass straight through.
 * Because close runs only after the wrapped call returns, a call that throws leaves the payload
 * open, and with the data-store payload its rows stay stored for a later request.
 */
package com.amazon.mas.client.iap.dfat;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetConsumablePurchasesRequest;
import com.amazon.iap.request.GetEntitlementsRequest;
import com.amazon.iap.request.GetProductsByAsinRequest;
import com.amazon.iap.request.GetProductsByVendorSkuRequest;
import com.amazon.iap.request.GetReceiptRequest;
import com.amazon.iap.request.GetSubscriptionHistoryRequest;
import com.amazon.iap.request.GetSubscriptionsRequest;
import com.amazon.iap.request.PurchaseRequest;
import com.amazon.iap.request.SetReceiptFulfillmentStatusRequest;
import com.amazon.iap.request.SubscribeRequest;
import com.amazon.iap.request.ValidateCredentialsRequest;
import com.amazon.iap.response.GetConsumablePurchasesResponse;
import com.amazon.iap.response.GetEntitlementsResponse;
import com.amazon.iap.response.GetProductsByAsinResponse;
import com.amazon.iap.response.GetProductsByVendorSkuResponse;
import com.amazon.iap.response.GetReceiptResponse;
import com.amazon.iap.response.GetSubscriptionHistoryResponse;
import com.amazon.iap.response.GetSubscriptionsResponse;
import com.amazon.iap.response.PurchaseResponse;
import com.amazon.iap.response.SetReceiptFulfillmentStatusResponse;
import com.amazon.iap.response.SubscribeResponse;
import com.amazon.iap.response.ValidateCredentialsResponse;

public class IAPClientDfatDecorator implements IAP {

    private IAP iapClient;
    private DfatEventsManager dfatEventsManager;

    public IAPClientDfatDecorator(IAP iapClient, DfatEventsManager dfatEventsManager) {
        this.iapClient = iapClient;
        this.dfatEventsManager = dfatEventsManager;
    }

    @Override
    public PurchaseResponse purchase(PurchaseRequest input) throws ServiceException {

        // A null request returns null without fetching a payload or calling the wrapped client.
        if (null == input) {
            return null;
        }

        // The payload is taken before the call so its data travels with this request; when the
        // feature is disabled the null payload supplies null data and encoding.
        DfatEventsPayload payload = dfatEventsManager.get();
        // The data-store payload gives an empty string here if compression failed.
        input.setDfatEventsData(payload.getData(), payload.getEncoding());

        PurchaseResponse response = iapClient.purchase(input);
        // Deleting here, after the response, keeps the rows in the store until they have gone out
        // with a request.
        payload.close();
        return response;
    }

    @Override
    public GetEntitlementsResponse getEntitlements(GetEntitlementsRequest request) throws ServiceException {

        if (null == request) {
            return null;
        }

        // Same attach, forward and close sequence as purchase.
        DfatEventsPayload payload = dfatEventsManager.get();
        request.setDfatEventsData(payload.getData(), payload.getEncoding());

        GetEntitlementsResponse response = iapClient.getEntitlements(request);
        payload.close();
        return response;
    }

    @Override
    public SubscribeResponse subscribe(SubscribeRequest request) throws ServiceException {

        if (null == request) {
            return null;
        }

        // Same attach, forward and close sequence as purchase.
        DfatEventsPayload payload = dfatEventsManager.get();
        request.setDfatEventsData(payload.getData(), payload.getEncoding());

        SubscribeResponse response = iapClient.subscribe(request);
        payload.close();
        return response;

    }

    /**
     * The remaining methods add no event data and delegate directly to the wrapped client, passing
     * along any null request as is.
     */
    @Override
    public GetSubscriptionsResponse getSubscriptions(GetSubscriptionsRequest input) throws ServiceException {
        return iapClient.getSubscriptions(input);
    }

    @Override
    public GetSubscriptionHistoryResponse getSubscriptionHistory(GetSubscriptionHistoryRequest request)
            throws ServiceException {
        return iapClient.getSubscriptionHistory(request);
    }

    @Override
    public ValidateCredentialsResponse validateCredentials(ValidateCredentialsRequest request)
            throws ServiceException {
        return iapClient.validateCredentials(request);
    }

    @Override
    public GetProductsByVendorSkuResponse getProductsByVendorSku(GetProductsByVendorSkuRequest request)
            throws ServiceException {
        return iapClient.getProductsByVendorSku(request);
    }

    @Override
    public GetProductsByAsinResponse getProductsByAsin(GetProductsByAsinRequest request) throws ServiceException {
        return iapClient.getProductsByAsin(request);
    }

    @Override
    public GetReceiptResponse getReceipt(GetReceiptRequest request) throws ServiceException {
        return iapClient.getReceipt(request);
    }

    @Override
    public GetConsumablePurchasesResponse getConsumablePurchases(GetConsumablePurchasesRequest request)
            throws ServiceException {
        return iapClient.getConsumablePurchases(request);
    }

    @Override
    public SetReceiptFulfillmentStatusResponse setReceiptFulfillmentStatus(SetReceiptFulfillmentStatusRequest request)
            throws ServiceException {
        return iapClient.setReceiptFulfillmentStatus(request);
    }

}
