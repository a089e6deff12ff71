package com.amazon.iap.physical;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.request.GetAllPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.request.GetAssociateDetailsRequest;
import com.amazon.iap.physical.request.GetItemsRequest;
import com.amazon.iap.physical.request.GetPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.request.SearchItemsRequest;
import com.amazon.iap.physical.response.GetAllPhysicalPurchaseReceiptsResponse;
import com.amazon.iap.physical.response.GetAssociateDetailsResponse;
import com.amazon.iap.physical.response.GetItemsResponse;
import com.amazon.iap.physical.response.GetPhysicalPurchaseReceiptsResponse;
import com.amazon.iap.physical.response.SearchItemsResponse;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.AssociateDetails;

import org.json.JSONException;

/**
 * The IAP Physical Client provides apis for accessing Physical Order service & Physical Discovery service
 */
public interface IAPPhysicalClient {
    /**
     * Use this API to get an associate's details
     *
     * @param request GetAssociateDetailsRequest
     * @return Service Response for GetAssociateDetails
     */
    GetAssociateDetailsResponse getAssociateDetails(GetAssociateDetailsRequest request) throws ServiceException, JSONException;

    /**
     * Use this API to get the physical purchases of an associate for a particular Physical Store Id
     *
     * @param request GetPhysicalPurchaseReceiptsRequest
     * @return Service Response for GetPhysicalPurchaseReceiptsResponse
     */
    GetPhysicalPurchaseReceiptsResponse getPhysicalPurchaseReceipts(GetPhysicalPurchaseReceiptsRequest request) throws ServiceException, JSONException;

    /**
     * Use this API to get all the physical purchases of an associate
     *
     * @param request GetAllPhysicalPurchaseReceiptsRequest
     * @return Service Response for GetAllPhysicalPurchaseReceiptsResponse
     */
    GetAllPhysicalPurchaseReceiptsResponse getAllPhysicalPurchaseReceipts(GetAllPhysicalPurchaseReceiptsRequest request) throws ServiceException, JSONException;

    /**
     * Use this API to get the items for the AppId
     *
     * @param advertisingId - advertising id sent as a request header.
     * @param appId - ClientId of the app for which the items are being retrieved.
     * @param associateDetails - AssociateDetails, including the AppToken.
     * @param request - GetItemsRequest
     * @return Service Response for GetItemsResponse
     */
    GetItemsResponse getItems(String advertisingId, AppIdentifier appId, AssociateDetails associateDetails, GetItemsRequest request) throws ServiceException, JSONException;

    /**
     * Use this API to get items matching the AppId & Search term.
     *
     * @param advertisingId - advertising id sent as a request header.
     * @param appId - ClientId of the app for which the items are being retrieved.
     * @param associateDetails - AssociateDetails, including the AppToken.
     * @param request - SearchItemsRequest
     * @return Service Response for SearchItemsResponse
     */
    SearchItemsResponse searchItems(String advertisingId, AppIdentifier appId, AssociateDetails associateDetails, SearchItemsRequest request) throws ServiceException, JSONException;


}
