package com.amazon.iap;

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

/**
 * The IAP interface is the main entry point to the service.
 *
 */
public interface IAP {
    /**
     * Requests a purchase of an item.
     *
     * @param request contains information about the item being purchased.
     *
     * @return the result of the purchase request.
     *
     * @throws ServiceException if the request could not be completed
     */
    PurchaseResponse purchase(PurchaseRequest request) throws ServiceException;

    /**
     * Requests the subscription to an item.
     *
     * @param request contains information about the item being subscribed to.
     *
     * @return the result of the subscription request.
     *
     * @throws ServiceException if the request could not be completed
     */
    SubscribeResponse subscribe(SubscribeRequest request) throws ServiceException;

    /**
     * Returns a list of all currently valid entitlements.
     *
     * @param request information about the request.
     *
     * @return the entitlements response.
     *
     * @throws ServiceException if the request could not be completed
     */
    GetEntitlementsResponse getEntitlements(GetEntitlementsRequest request) throws ServiceException;

    /**
     * Returns a list of subscriptions.
     *
     * @param request information about the request.
     *
     * @return the subscriptions response.
     *
     * @throws ServiceException if the request could not be completed
     */
    GetSubscriptionsResponse getSubscriptions(GetSubscriptionsRequest request) throws ServiceException;

    /**
     * Returns a list of historical subscriptions.
     *
     * @param request information about the request.
     *
     * @return the subscription history response.
     *
     * @throws ServiceException if the request could not be completed
     */
    GetSubscriptionHistoryResponse getSubscriptionHistory(GetSubscriptionHistoryRequest request) throws ServiceException;

    /**
     * Returns the result of the credentials validation.
     *
     * @param request information about the request.
     *
     * @return the validation response.
     *
     * @throws ServiceException if the request could not be completed
     */
    ValidateCredentialsResponse validateCredentials(ValidateCredentialsRequest request) throws ServiceException;

    /**
     * Returns a list of products found using a vendor generated product id.
     *
     * @param request information about the request.
     *
     * @return the products response.
     *
     * @throws ServiceException if the request could not be completed
     */
    GetProductsByVendorSkuResponse getProductsByVendorSku(GetProductsByVendorSkuRequest request) throws ServiceException;

    /**
     * Returns a list of products found using Amazon's product ids.
     *
     * @param request information about the request.
     *
     * @return the products response.
     *
     * @throws ServiceException if the request could not be completed
     */
    GetProductsByAsinResponse getProductsByAsin(GetProductsByAsinRequest request) throws ServiceException;

    /**
     * Returns the details of a receipt.
     *
     * @param request information about the request.
     *
     * @return the receipt response.
     *
     * @throws ServiceException if the request could not be completed
     */
    GetReceiptResponse getReceipt(GetReceiptRequest request) throws ServiceException;

    /**
     * Returns a list of consumable purchases.
     *
     * @param request information about the request.
     *
     * @return the consumable purchases response.
     *
     * @throws ServiceException if the request could not be completed
     */
    GetConsumablePurchasesResponse getConsumablePurchases(GetConsumablePurchasesRequest request) throws ServiceException;

    /**
     * Sets the fulfillment status of a receipt.
     *
     * @param request information about the request.
     *
     * @return the set receipt fulfillment response.
     *
     * @throws ServiceException if the request could not be completed
     */
    SetReceiptFulfillmentStatusResponse setReceiptFulfillmentStatus(SetReceiptFulfillmentStatusRequest request) throws ServiceException;
}
