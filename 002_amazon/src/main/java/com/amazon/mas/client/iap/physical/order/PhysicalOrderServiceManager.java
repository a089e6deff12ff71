/*
 * Declares the operations for physical orders: looking up an app's associate details, fetching one
 * or all physical purchase receipts, and dropping an app's cached associate details. The three
 * lookup methods may throw ServiceException or JSONException, so callers must handle both.
 */
package com.amazon.mas.client.iap.physical.order;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.request.GetAllPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.request.GetPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.response.GetAllPhysicalPurchaseReceiptsResponse;
import com.amazon.iap.physical.response.GetPhysicalPurchaseReceiptsResponse;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.AssociateDetails;

import org.json.JSONException;

public interface PhysicalOrderServiceManager
{

    AssociateDetails getAssociateDetails( String requestId, AppIdentifier appId ) throws ServiceException,
            JSONException;


    GetPhysicalPurchaseReceiptsResponse getPhysicalPurchaseReceipts( GetPhysicalPurchaseReceiptsRequest request )
            throws ServiceException,
            JSONException;


    public GetAllPhysicalPurchaseReceiptsResponse getAllPhysicalPurchaseReceipts(
            GetAllPhysicalPurchaseReceiptsRequest request ) throws ServiceException, JSONException;


    /**
     * The details are passed alongside the app id; the shown implementation removes nothing when
     * their token or tag is null.
     */
    void invalidateCache( AppIdentifier parentAppId, AssociateDetails associateDetails );
}
