/*
 * Fetches and searches physical catalog items through the physical client, sending associate
 * details that come from the order service under the "discovery" key. When a client call fails
 * with HTTP 401 or 403, the cached associate details are invalidated, fetched again and the call
 * is retried once. A second auth failure invalidates the cache again and rethrows. A null
 * advertising id falls back to the configured discovery-service id.
 */
package com.amazon.mas.client.iap.physical.catalog;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.IAPPhysicalClient;
import com.amazon.iap.physical.request.GetItemsRequest;
import com.amazon.iap.physical.request.SearchItemsRequest;
import com.amazon.iap.physical.response.GetItemsResponse;
import com.amazon.iap.physical.response.SearchItemsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.order.PhysicalOrderServiceManager;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.AssociateDetails;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import javax.inject.Inject;

import org.json.JSONException;

public class PhysicalCatalogManagerImpl implements PhysicalCatalogManager {
    private static final Logger Log = Logger.getLogger(PhysicalCatalogManagerImpl.class);

    private final IapPhysicalConfiguration config;
    private final IAPPhysicalClient client;
    /**
     * Supplies the associate details sent with each call and drops them from its cache when the
     * service rejects them.
     */
    private PhysicalOrderServiceManager orderService;

    @Inject
    public PhysicalCatalogManagerImpl(IAPPhysicalClient client,
            IapPhysicalConfiguration config,
            PhysicalOrderServiceManager orderService) {
        this.config = config;
        this.client = client;
        this.orderService = orderService;
    }

    @Override
    public GetItemsResponse getItems(String advertisingId, AppIdentifier appId, GetItemsRequest request)
            throws ServiceException, JSONException {
        GetItemsResponse response = null;
        // Fetched before the first call so the request carries associate details; it is replaced
        // after any invalidation.
        AssociateDetails ad = orderService.getAssociateDetails("discovery", appId);
        ServiceException exception = null;

        if (advertisingId == null) {
            advertisingId = config.discoveryServiceAdvertisingId();
        }

        try {
            response = client.getItems(advertisingId, appId, ad, request);
        } catch (ServiceException e) {
            exception = e;
            // Only 401 and 403 lead to a retry. Any other failure is kept in exception and
            // rethrown after the try block.
            if (hasExpiredAppTokenHeaders(exception)) {
                orderService.invalidateCache(appId, ad);
                ad = orderService.getAssociateDetails("discovery", appId);
                // Retry with the refreshed details. For example, if the first call gets 403 and
                // the retry succeeds, the response is returned and the first error is dropped.
                try {
                    response = client.getItems(advertisingId, appId, ad, request);
                } catch (ServiceException e2) {
                    exception = e2;
                    // A failure on the retry that is not 401 or 403 is not thrown here; it is left
                    // for the check after the try block.
                    if (hasExpiredAppTokenHeaders(exception)) {
                        orderService.invalidateCache(appId, ad);
                        throw e2;
                    }
                }
            }

        }
        // A null response together with a recorded failure means the last attempt failed, so the
        // most recent exception is thrown. If the client returns null without throwing, null is
        // returned.
        if (response == null && exception != null) {
            throw exception;
        }
        return response;
    }

    @Override
    public SearchItemsResponse searchItems(String advertisingId, AppIdentifier appId, SearchItemsRequest request)
            throws ServiceException, JSONException {
        SearchItemsResponse response = null;
        AssociateDetails ad = orderService.getAssociateDetails("discovery", appId);
        ServiceException exception = null;
        if (advertisingId == null) {
            advertisingId = config.discoveryServiceAdvertisingId();
        }
        try {
            response = client.searchItems(advertisingId, appId, ad, request);
        } catch (ServiceException e) {
            exception = e;
            // Same retry flow as getItems: invalidate, refetch the associate details, then try
            // exactly once more.
            if (hasExpiredAppTokenHeaders(e)) {
                orderService.invalidateCache(appId, ad);
                ad = orderService.getAssociateDetails("discovery", appId);
                try {
                    response = client.searchItems(advertisingId, appId, ad, request);
                } catch (ServiceException e2) {
                    exception = e2;
                    if (hasExpiredAppTokenHeaders(exception)) {
                        orderService.invalidateCache(appId, ad);
                        throw e2;
                    }
                }
            }

        }
        if (response == null && exception != null) {
            throw exception;
        }
        return response;
    }

    protected static boolean hasExpiredAppTokenHeaders(ServiceException e) {
        // 401 (not authorized) or 403 (forbidden) mean the associate details must be refreshed
        int code = e.getResponseCode();
        // For example, 401 or 403 gives true, while 404 or 500 gives false.
        return code == 401 || code == 403;
    }
}
