/*
 * Declares the two catalog lookups for physical items, fetching items and searching them. Each
 * call is scoped to an advertising id and the calling app's identifier, and can fail with a
 * ServiceException or a JSONException.
 */
package com.amazon.mas.client.iap.physical.catalog;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.request.GetItemsRequest;
import com.amazon.iap.physical.request.SearchItemsRequest;
import com.amazon.iap.physical.response.GetItemsResponse;
import com.amazon.iap.physical.response.SearchItemsResponse;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;

import org.json.JSONException;

public interface PhysicalCatalogManager {
    /**
     * Looks up specific items described by the request.
     */
    public GetItemsResponse getItems(String advertisingId, AppIdentifier appId, GetItemsRequest request)
            throws ServiceException, JSONException;

    /**
     * Runs a search described by the request.
     */
    public SearchItemsResponse searchItems(String advertisingId, AppIdentifier appId, SearchItemsRequest request)
            throws ServiceException, JSONException;
}
